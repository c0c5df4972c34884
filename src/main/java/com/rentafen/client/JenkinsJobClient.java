/*
 * Fetches Jenkins jobs and folders as JenkinsJob objects through the shared HttpClient. It
 * attaches that same client to each result so the result can make its own follow-up requests.
 * getJob formats a job endpoint from a normalized path and, on an HTTP error response, tries the
 * raw path again as a folder endpoint. isJobPresent turns any failure of that sequence into false.
 */
package com.rentafen.client;

import com.rentafen.entities.JenkinsJob;
import com.rentafen.entities.JenkinsMainView;
import com.rentafen.utils.JenkinsConstants;
import lombok.Builder;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.HttpResponseException;

public class JenkinsJobClient extends JenkinsClient {

    private static final Logger log = Logger.getLogger(JenkinsJobClient.class.getName());

    @Builder
    private JenkinsJobClient(JenkinsApiClient jenkinsApiClient){
        super(jenkinsApiClient);
    }

    public JenkinsJob getJob(String path) throws Exception {
        try {
            System.out.println(path);
            return getClient().get(String.format(JenkinsConstants.JENKINS_API_JSON_JOB_ENDPOINT, normalizeJobPath(path)), JenkinsJob.class)
                    .setHttpClient(getClient());
        } catch (HttpResponseException e) {
            // An HTTP error response is taken as a sign the path may name a folder, so the
            // unnormalized path is passed to getFolder; any other exception propagates.
            log.log( Level.WARNING, "There was an error trying to get Job. Analyzing if it is a Folder. ", e);
            return getFolder(path);
        }
    }

    /**
     * Builds the request from JenkinsConstants.getApiEndpoint of the raw path; exceptions thrown
     * here reach getJob's caller.
     */
    private JenkinsJob getFolder(String path) throws Exception{
        return getClient().get(JenkinsConstants.getApiEndpoint(path).toString(), JenkinsJob.class)
                .setHttpClient(getClient());
    }

    public List<JenkinsJob> getAllJobsOnRoot() throws Exception {

        // Reads the job list of the root view; each job then gets the client so it can fetch its
        // own details later.
        List<JenkinsJob> jobs = getClient().get(JenkinsConstants.JENKINS_API_JSON_JOB_ALL_ENDPOINT, JenkinsMainView.class).getJobs();
        jobs.forEach( job -> job.setHttpClient(getClient()));
        return jobs;
    }

    public List<JenkinsJob> getAllJobsOnContainer(String url) throws Exception {

        // Reads the item at url as a JenkinsJob and returns whatever its getAllJobs collects, each
        // with the client attached.
        List<JenkinsJob> jobs = getClient()
                .get(JenkinsConstants.getApiEndpoint(url).toString(), JenkinsJob.class)
                .getAllJobs();

        jobs.forEach( job -> job.setHttpClient(getClient()));
        return jobs;
    }

    public JenkinsJob getDetailsForJob(String url) throws Exception {
        String jsonJobUrl = JenkinsConstants.getApiEndpoint(url).toString();
        return getClient().get(jsonJobUrl, JenkinsJob.class).setHttpClient(getClient());
    }

    /**
     * Any exception, including a failed folder retry, gives false, and so does a null result.
     */
    public boolean isJobPresent(String jobNameOrPath) {
        try {
            return getJob(jobNameOrPath) != null;
        } catch (Exception e) {
            log.warning("There is no Job: '" + jobNameOrPath + "'");
            return false;
        }
    }

    /**
     * Keeps what follows the first "job/". For example "/job/a/job/b/" loses its trailing slash,
     * is cut to "job/a/job/b", and then drops the leading "job/" to give "a/job/b". A value with
     * no slash is returned unchanged.
     */
    private String normalizeJobPath(String path) {
        if (!path.contains("/")) {
            return path;
        }

        if (path.endsWith("/")) {
            path = new StringBuffer(path).deleteCharAt(path.length() - 1).toString();
        }

        if (path.contains("job/")) {
            path = path.substring(path.indexOf("job/"));
        }

        if (path.startsWith("job")) {
            return path.substring("job".length() + 1);
        } else if (path.startsWith("/job")) {
            return path.substring("/job".length() + 1);
        }

        return path;
    }

}
