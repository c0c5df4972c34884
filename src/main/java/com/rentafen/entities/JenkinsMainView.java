/*
 * Splits the root Jenkins listing into jobs, folders and views by substring matches on each
 * entry's _class, and flattens nested views into the list and dashboard views they hold. Each
 * nested view is expanded by fetching its JSON through httpClient and recursing through getViews
 * and getNestedViews. For this reason setHttpClient must be called before getAllViews whenever
 * nested views exist.
 */
package com.rentafen.entities;

import com.rentafen.http.client.HttpClient;
import com.rentafen.utils.JenkinsConstants;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

import static com.rentafen.utils.JenkinsConstants.PROJECT_FOLDER;
import static com.rentafen.utils.JenkinsConstants.PROJECT_FREESTYLE;
import static com.rentafen.utils.JenkinsConstants.PROJECT_WORKFLOWJOB;
import static com.rentafen.utils.JenkinsConstants.VIEW_DASHBOARD;
import static com.rentafen.utils.JenkinsConstants.VIEW_LIST;
import static com.rentafen.utils.JenkinsConstants.VIEW_NESTED;

public class JenkinsMainView extends JenkinsBase {

    private HttpClient httpClient;

    public JenkinsMainView setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
        return this;
    }

    private List<JenkinsJob> jobs = Lists.newArrayList();

    private List<JenkinsView> views = Lists.newArrayList();

    /**
     * Freestyle jobs come first, then workflow jobs; jobs of any other class are left out.
     */
    public List<JenkinsJob> getJobs() {
        List<JenkinsJob> answer = Lists.newArrayList();
        answer.addAll(this.jobs.stream()
                .filter(job -> job.get_class().contains(PROJECT_FREESTYLE))
                .collect(Collectors.toList()));
        answer.addAll(this.jobs.stream()
                .filter(job -> job.get_class().contains(PROJECT_WORKFLOWJOB))
                .collect(Collectors.toList()));
        return answer;
    }

    public List<JenkinsJob> getFolders() {
        return this.jobs.stream()
                .filter(job -> job.get_class().contains(PROJECT_FOLDER))
                .collect(Collectors.toList());
    }

    public List<JenkinsView> getListViews() {
        return this.views.stream()
                .filter(view -> view.get_class().contains(VIEW_LIST))
                .collect(Collectors.toList());
    }

    public List<JenkinsView> getDashboardViews() {
        return this.views.stream()
                .filter(view -> view.get_class().contains(VIEW_DASHBOARD))
                .collect(Collectors.toList());
    }

    public List<JenkinsView> getNestedViews() {
        return this.views.stream()
                .filter(view -> view.get_class().contains(VIEW_NESTED))
                .collect(Collectors.toList());
    }

    public List<JenkinsView> getAllViews() {
        List<JenkinsView> allViews = Lists.newArrayList();

        allViews.addAll(getListViews());
        allViews.addAll(getDashboardViews());
        // Each nested view is replaced by the list and dashboard views found inside it, so the
        // nested views themselves never appear in the result.
        getNestedViews().forEach(nv -> allViews.addAll(getNestedViews(nv)));

        return allViews;
    }

    private List<JenkinsView> getViews(JenkinsView view) {
        List<JenkinsView> views = Lists.newArrayList();
        if(view.isListView() || view.isDashboardView()) views.add(view);
        else views.addAll(getNestedViews(view));
        return views;
    }

    /**
     * A failure in the fetch or the recursion prints the stack trace and returns what was
     * collected so far, which may be empty or partial.
     */
    private List<JenkinsView> getNestedViews(JenkinsView view) {
        final List<JenkinsView> views = Lists.newArrayList();
        try {
            JenkinsView nestedView = this.httpClient.get(JenkinsConstants.getApiEndpoint(view.getUrl()).toString(), JenkinsView.class);
            nestedView.getViews().forEach(v -> views.addAll(getViews(v)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return views;
    }
}
