/*
 * Represents one Jenkins build and picks out its report artifacts. getDetails requests the build's
 * JSON API endpoint with the attached HttpClient and copies every field of the response into this
 * object. It then hands the client and the build URL to each artifact so the artifact can fetch
 * its own content, so setHttpClient must be called first. Each getArtifactsWith method starts from
 * the artifacts not flagged by isNotUsefulFile and keeps those whose file name or relative path
 * matches one report kind.
 */
package com.rentafen.entities;

import com.rentafen.http.client.HttpClient;
import com.rentafen.http.utils.UrlUtils;
import com.google.common.collect.Lists;
import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import static com.rentafen.utils.JenkinsConstants.JENKINS_API_JSON_PRETTY_ENDPOINT;
import static com.rentafen.utils.JenkinsConstants.JENKINS_REPORT_NAME_ALLURE;
import static com.rentafen.utils.JenkinsConstants.JENKINS_REPORT_NAME_CUCUMBER;
import static com.rentafen.utils.JenkinsConstants.JENKINS_REPORT_NAME_CYPRESS;
import static com.rentafen.utils.JenkinsConstants.JENKINS_REPORT_NAME_JEST;
import static com.rentafen.utils.JenkinsConstants.JENKINS_REPORT_NAME_JUNIT;
import static com.rentafen.utils.JenkinsConstants.JENKINS_REPORT_NAME_ROBOT;
import static com.rentafen.utils.JenkinsConstants.JENKINS_REPORT_NAME_TESTNG;

@Getter
@Setter
@ToString(exclude = "httpClient")
public class JenkinsBuild extends JenkinsBase {

    private static final Logger log = Logger.getLogger(JenkinsBuild.class.getName());

    private String id;
    @Getter(AccessLevel.PRIVATE)
    private HttpClient httpClient;
    private String fullDisplayName;
    private String displayName;
    private long duration;
    private int number;
    private int queueId;
    private String url;
    private String result;
    private long timestamp;
    /**
     * Starts empty so the lookup and filter methods work before getDetails has run.
     */
    private List<JenkinsArtifact> artifacts = Lists.newArrayList();

    public JenkinsBuild setHttpClient(HttpClient httpClient){
        this.httpClient = httpClient;
        return this;
    }

    public JenkinsBuild getDetails() throws Exception {
        // url must already be set, because the request is built from it; afterwards url is
        // overwritten with the value from the response.
        JenkinsBuild jenkinsBuild = httpClient.get(UrlUtils.getEndpoint(url).toString() + JENKINS_API_JSON_PRETTY_ENDPOINT, JenkinsBuild.class);
        id = jenkinsBuild.getId();
        fullDisplayName = jenkinsBuild.getFullDisplayName();
        displayName = jenkinsBuild.getDisplayName();
        duration = jenkinsBuild.getDuration();
        number = jenkinsBuild.getNumber();
        queueId = jenkinsBuild.getQueueId();
        url = jenkinsBuild.getUrl();
        result = jenkinsBuild.getResult();
        timestamp = jenkinsBuild.getTimestamp();
        artifacts = jenkinsBuild.getArtifacts();
        // Each artifact receives the build url as its job url, which getContent turns into the
        // endpoint its artifact path is appended to.
        artifacts.forEach( artifact -> artifact.setHttpClient(httpClient).setJobUrl(url));
        return this;
    }

    public String getArtifactContent(String artifactFileName) {
        // Takes the first artifact whose file name equals the argument exactly. The result is null
        // if none matches or if getContent's request fails.
        JenkinsArtifact artifact = artifacts.stream().filter(a -> a.getFileName().equals(artifactFileName)).findFirst().orElse(null);
        if (artifact != null) {
            return artifact.getContent();
        } else {
            return null;
        }
    }

    /**
     * Shared first stage for every report filter below, dropping archives, attachments and side
     * files.
     */
    List<JenkinsArtifact> getUsefulFileArtifacts() {
        return getArtifacts().stream().filter(element -> !element.isNotUsefulFile()).collect(Collectors.toList());
    }

    /**
     * Robot and TestNG reports are matched by exact file name, JUnit and Cucumber by a regex on
     * the name, and Allure, Cypress and Jest by a substring of the relative path.
     */
    public List<JenkinsArtifact> getArtifactsWithRobotReports() {
        return getUsefulFileArtifacts().stream()
                .filter(element -> element.getFileName().equals(JENKINS_REPORT_NAME_ROBOT))
                .collect(Collectors.toList());
    }

    public List<JenkinsArtifact> getArtifactsWithCucumberReports() {
        // An artifact whose name fits the Cucumber pattern is still excluded when its path
        // contains the Allure, Cypress or Jest marker, so such files go only to those filters.
        return getUsefulFileArtifacts().stream()
                .filter(element -> element.getFileName().matches(JENKINS_REPORT_NAME_CUCUMBER)
                        && !element.getRelativePath().contains(JENKINS_REPORT_NAME_ALLURE)
                        && !element.getRelativePath().contains(JENKINS_REPORT_NAME_CYPRESS)
                        && !element.getRelativePath().contains(JENKINS_REPORT_NAME_JEST))
                .collect(Collectors.toList());
    }

    public List<JenkinsArtifact> getArtifactsWithJunitReports() {
        return getUsefulFileArtifacts().stream()
                .filter(element -> element.getFileName().matches(JENKINS_REPORT_NAME_JUNIT))
                .collect(Collectors.toList());
    }

    public List<JenkinsArtifact> getArtifactsWithTestNGReports() {
        return getUsefulFileArtifacts().stream()
                .filter(element -> element.getFileName().equals(JENKINS_REPORT_NAME_TESTNG))
                .collect(Collectors.toList());
    }

    public List<JenkinsArtifact> getArtifactsWithAllureReports() {
        return getUsefulFileArtifacts().stream()
                .filter(element -> element.getRelativePath().contains(JENKINS_REPORT_NAME_ALLURE))
                .collect(Collectors.toList());
    }

    public List<JenkinsArtifact> getArtifactsWithCypressReports() {
        return getUsefulFileArtifacts().stream()
                .filter(element -> element.getRelativePath().contains(JENKINS_REPORT_NAME_CYPRESS))
                .collect(Collectors.toList());
    }

    public List<JenkinsArtifact> getArtifactsWithJestReports() {
        return getUsefulFileArtifacts().stream()
                .filter(element -> element.getRelativePath().contains(JENKINS_REPORT_NAME_JEST))
                .collect(Collectors.toList());
    }
}
