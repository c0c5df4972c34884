/*
 * Describes one build artifact and fetches its content. get builds the artifact path from
 * relativePath, and getContent joins that path to the endpoint form of the job URL and reads it
 * with the attached HttpClient. The client and the job URL must therefore be set first through the
 * chaining setters; both are left out of toString. isNotUsefulFile screens out archives,
 * attachments and certain report side files by name.
 */
package com.rentafen.entities;

import com.rentafen.http.client.HttpClient;
import com.rentafen.http.utils.UrlUtils;
import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.logging.Logger;

import org.apache.http.auth.AuthenticationException;

import static com.rentafen.utils.JenkinsConstants.JENKINS_ARTIFACT_ENDPOINT;

@Getter
@Setter
@ToString(exclude = {"httpClient", "jobUrl"})
public class JenkinsArtifact {

    private static final Logger log = Logger.getLogger(JenkinsArtifact.class.getName());

    private String displayPath;
    private String fileName;
    private String relativePath;
    @Getter(AccessLevel.PRIVATE)
    private HttpClient httpClient;
    @Getter(AccessLevel.PRIVATE)
    private String jobUrl;

    public JenkinsArtifact setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
        return this;
    }

    public JenkinsArtifact setJobUrl(String jobUrl) {
        this.jobUrl = jobUrl;
        return this;
    }

    public boolean isNotUsefulFile() {
        // Names starting with testrun, retry, history, duration, categories or executor, or ending
        // in properties, count as not useful; for example "history.json" or "env.properties".
        return isNoTextFile() || fileName.matches("((testrun|retry|history|duration|categories|executor)(\\w|\\W)*)|((\\w|\\W)*.properties)");
    }

    private boolean isNoTextFile() {
        return fileName.matches("(\\w|\\W)*.(zip|rar)") || fileName.contains("attachment");
    }

    public String get() {
        return JENKINS_ARTIFACT_ENDPOINT + relativePath;
    }

    public String getContent() {
        String artifactUrl = UrlUtils.getEndpoint(getJobUrl()).toString() + get();
        try {
            return getHttpClient().get(artifactUrl);
        } catch (URISyntaxException | IOException | AuthenticationException e) {
            log.info("There was an error trying to get artifact " + artifactUrl + ".");
            return null;
        }
    }
}
