/*
 * Models a Jenkins item that holds jobs, such as a folder or a job with downstream projects. Its
 * kind is read from the suffix of the inherited _class value. Lookups by name search a merged list
 * of the direct jobs and the downstream projects; upstream projects are never included.
 */
package com.rentafen.entities;

import com.rentafen.http.utils.UrlUtils;
import com.google.common.collect.Lists;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import static com.rentafen.utils.JenkinsConstants.PROJECT_FOLDER;
import static com.rentafen.utils.JenkinsConstants.PROJECT_FREESTYLE;
import static com.rentafen.utils.JenkinsConstants.PROJECT_MAVEN;
import static com.rentafen.utils.JenkinsConstants.PROJECT_MULTIJOB;
import static com.rentafen.utils.JenkinsConstants.PROJECT_WORKFLOWJOB;

@Getter
@Setter
@ToString(callSuper = true)
public class JenkinsContainer extends JenkinsBase {

    private String name;
    private String description;
    private String url;
    private List<JenkinsJob> jobs;
    private List<JenkinsJob> downstreamProjects = Lists.newArrayList();
    private List<JenkinsJob> upstreamProjects = Lists.newArrayList();

    public boolean isMultiJob() {
        // Each kind check needs _class to be set and compares only its ending with a
        // JenkinsConstants suffix.
        return get_class().endsWith(PROJECT_MULTIJOB);
    }

    public boolean isFreeStyleJob() {
        return get_class().endsWith(PROJECT_FREESTYLE);
    }

    public boolean isWorkflowJob() {
        return get_class().endsWith(PROJECT_WORKFLOWJOB);
    }

    public boolean isMavenJob() {
        return get_class().endsWith(PROJECT_MAVEN);
    }

    public boolean isFolderJob() {
        return get_class().endsWith(PROJECT_FOLDER);
    }

    public boolean isJobPresent(String name) {
        // Null or empty lists are skipped, so a container with neither list reports no match.
        List<JenkinsJob> allJobs = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(jobs)) allJobs.addAll(jobs);
        if (CollectionUtils.isNotEmpty(downstreamProjects)) allJobs.addAll(downstreamProjects);
        return allJobs.stream().filter(job -> job.getName().equals(name)).findFirst().isPresent();
    }

    /**
     * Builds a new list on each call, jobs first and then downstream projects, keeping duplicates;
     * two jobs and one downstream project give three entries.
     */
    public List<JenkinsJob> getAllJobs() {
        List<JenkinsJob> allJobs = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(jobs)) allJobs.addAll(jobs);
        if (CollectionUtils.isNotEmpty(downstreamProjects)) allJobs.addAll(downstreamProjects);
        System.out.println(allJobs.size() + "," + (jobs == null ? 0 : jobs.size()));
        return allJobs;
    }

    /**
     * Returns the first job whose name matches exactly, or null when none does.
     */
    public JenkinsJob getJob(String name) {
        return getAllJobs().stream()
                .filter(job -> job.getName().equals(name))
                .findFirst()
                .orElse(null);
    }

    public String getRelativePath() {
        return UrlUtils.getEndpoint(url).toString();
    }

    private boolean isSingleJob(String jobName) {
        return isSingleJob(getJob(jobName));
    }

    /**
     * A single job is a freestyle or Maven job with no downstream projects; the by-name overload
     * looks the job up with getJob first.
     */
    protected boolean isSingleJob(JenkinsJob job) {
        return (job.isFreeStyleJob() || job.isMavenJob()) && CollectionUtils.isEmpty(job.getDownstreamProjects());
    }
}
