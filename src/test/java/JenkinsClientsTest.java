/*
 * Tests the job, view and server clients against a local HTTP server that JenkinsStandIn starts
 * once for the class from the files under stubs/jenkins. Each test builds fresh clients through
 * the helpers, and every expected name, number and result matches the data in that folder. The
 * server checks basic credentials admin/secret, so the helpers pass these and single tests swap in
 * a wrong token or a dead URL to reach the failure cases.
 */
import com.rentafen.client.JenkinsApiClient;
import com.rentafen.client.JenkinsJobClient;
import com.rentafen.client.JenkinsServerClient;
import com.rentafen.client.JenkinsViewClient;
import com.rentafen.entities.JenkinsArtifact;
import com.rentafen.entities.JenkinsBuild;
import com.rentafen.entities.JenkinsContainer;
import com.rentafen.entities.JenkinsJob;
import com.rentafen.entities.JenkinsView;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs each job of the library against the Jenkins stand-in of stubs/, serving stubs/jenkins.
 */
class JenkinsClientsTest {

    /**
     * Shared by every test and started once before them all, so the tests must not stop or change
     * it.
     */
    private static HttpServer server;
    private static String baseUrl;

    @BeforeAll
    static void startStandIn() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for baseUrl.
        server = JenkinsStandIn.start(0, Path.of("stubs/jenkins"), "admin", "secret");
        baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @AfterAll
    static void stopStandIn() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    private static JenkinsApiClient api(String url, String token) {
        return JenkinsApiClient.builder().userName("admin").passwordOrToken(token).baseUrl(url).build();
    }

    private static JenkinsJobClient jobs() {
        return JenkinsJobClient.builder().jenkinsApiClient(api(baseUrl, "secret")).build();
    }

    private static JenkinsViewClient views() {
        return JenkinsViewClient.builder().jenkinsApiClient(api(baseUrl, "secret")).build();
    }

    /**
     * String.valueOf turns numbers and nulls into text, so expected lists can be plain strings
     * such as "3".
     */
    private static <T> List<String> names(List<T> items, Function<T, Object> name) {
        return items.stream().map(name).map(String::valueOf).collect(Collectors.toList());
    }

    /**
     * Build 3 of app is the one whose artifacts the artifact and report tests read.
     */
    private static JenkinsBuild build3() throws Exception {
        return jobs().getJob("app").getBuildAtPosition(3);
    }

    @Test
    void serverIsRunningOnlyWhenItAnswersToTheCredentials() throws Exception {
        assertTrue(JenkinsServerClient.builder().jenkinsApiClient(api(baseUrl, "secret")).build().isServerRunning());
        // The server answers 401 to any token but secret, which the client must report as not
        // running.
        assertFalse(JenkinsServerClient.builder().jenkinsApiClient(api(baseUrl, "wrong")).build().isServerRunning());
        int freePort;
        // The socket is closed on leaving the try, so the port was free a moment ago and nothing
        // listens on it now.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        String nothingListens = "http://localhost:" + freePort;
        assertFalse(JenkinsServerClient.builder().jenkinsApiClient(api(nothingListens, "secret")).build().isServerRunning());
    }

    @Test
    void getJobTakesEachPathFormAndFetchesItsBuilds() throws Exception {
        // A bare name, a relative path with or without slashes and a full URL on another host must
        // all give the same job; the path is the fourth argument, shown when an assertion fails.
        for (String path : List.of("app", "job/app/", "/job/app", "http://jenkins.example/job/app/")) {
            assertEquals("app", jobs().getJob(path).getName(), path);
        }
        assertEquals("team/service", jobs().getJob("job/team/job/service").getFullName());
        // Builds come newest first: 3, 2, 1.
        assertEquals(List.of("3", "2", "1"), names(jobs().getJob("app").getBuilds(), JenkinsBuild::getNumber));
    }

    @Test
    void getJobRetriesAFailedJobPathAsAFolderEndpoint() throws Exception {
        // view/All names a view, not a job, and the test expects getJob to return it with all five
        // jobs.
        assertEquals(List.of("app", "pipeline", "maven-app", "multi", "team"),
                names(jobs().getJob("view/All").getAllJobs(), JenkinsJob::getName));
    }

    @Test
    void isJobPresentAnswersFalseInsteadOfThrowing() {
        assertTrue(jobs().isJobPresent("job/team/job/service"));
        assertFalse(jobs().isJobPresent("missing"));
        // A wrong token makes the server answer 401 for every path, and that must give false as
        // well.
        assertFalse(JenkinsJobClient.builder().jenkinsApiClient(api(baseUrl, "wrong")).build().isJobPresent("app"));
    }

    @Test
    void rootJobsAreTheFreeStyleAndPipelineJobs() throws Exception {
        assertEquals(List.of("app", "pipeline"), names(jobs().getAllJobsOnRoot(), JenkinsJob::getName));
    }

    @Test
    void containerJobsHoldFolderJobsAndDownstreamProjects() throws Exception {
        assertEquals(List.of("service"), names(jobs().getAllJobsOnContainer("http://jenkins.example/job/team/"), JenkinsJob::getName));
        // app is a job, not a folder, and its expected contents are pipeline, the downstream
        // project of the test name.
        assertEquals(List.of("pipeline"), names(jobs().getAllJobsOnContainer("job/app"), JenkinsJob::getName));
    }

    @Test
    void detailsForJobByUrl() throws Exception {
        JenkinsJob job = jobs().getDetailsForJob("http://jenkins.example/job/app/");
        // lastBuildNumber must be 3, matching the highest build listed for app.
        assertEquals(3, job.lastBuildNumber());
        assertTrue(job.isFreeStyleJobAsTrigger());
        assertFalse(jobs().getDetailsForJob("job/team/job/service").isFreeStyleJobAsTrigger());
    }

    @Test
    void containerByPathOrUrlWithSpacesInNames() throws Exception {
        // The name holds a space, which may not stand raw in a request URI.
        JenkinsContainer view = views().getContainer("view/My View");
        assertEquals("My View", view.getName());
        assertTrue(view.isJobPresent("app"));
        JenkinsContainer folder = views().getContainer("http://jenkins.example/job/team/");
        assertTrue(folder.isFolderJob());
        assertEquals("/job/team/job/service/", folder.getJob("service").getRelativePath());
        // getJob gives null for a name the container lacks; app lives on the root, not in the team
        // folder.
        assertNull(folder.getJob("app"));
    }

    @Test
    void allViewsReplaceNestedViewsByTheViewsTwoLevelsInside() throws Exception {
        List<JenkinsView> all = views().getAllViewsFromRoot();
        // The nested views Outer and Inner are absent, while Deep, which lies in Inner inside
        // Outer, is listed.
        assertEquals(List.of("Main", "My View", "Board", "Deep"), names(all, JenkinsView::getName));
        assertTrue(all.get(0).isListView() && all.get(2).isDashboardView() && all.get(3).isListView());
    }

    @Test
    void viewByNameOrPath() throws Exception {
        assertEquals("All", views().getView("All").getName());
        assertEquals(5, views().getView("view/All/").getAllJobs().size());
        JenkinsView inner = views().getView("view/Outer/view/Inner");
        assertTrue(inner.isNestedView());
        assertTrue(inner.isViewPresent("Deep"));
        // isViewPresent sees only the views inside Inner, so its parent Outer is not found.
        assertFalse(inner.isViewPresent("Outer"));
    }

    @Test
    void buildsFollowTheLimitAndTheNumberThreshold() throws Exception {
        assertEquals(List.of("1", "2", "3"), names(jobs().getJob("app").getBuildsOrderByAscending(), JenkinsBuild::getNumber));
        // A limit of 2 keeps the first two of the newest-first list: 3 and 2.
        assertEquals(List.of("3", "2"),
                names(jobs().getJob("app").setLimitOfBuildsTobeRecovered(2).getBuilds(), JenkinsBuild::getNumber));
        assertEquals(List.of("3"),
                names(jobs().getJob("app").setBuildsGreaterThanThisNumber(2).getBuilds(), JenkinsBuild::getNumber));
        // Threshold 1 leaves 3 and 2 and limit 1 keeps the newest, build 3; UNSTABLE marks it as
        // 3, since build 2 is SUCCESS.
        JenkinsBuild detailed = jobs().getJob("app").setBuildsGreaterThanThisNumber(1).setLimitOfBuildsTobeRecovered(1).getBuilds().get(0);
        assertEquals("UNSTABLE", detailed.getResult());
    }

    @Test
    void buildByNumber() throws Exception {
        assertEquals("SUCCESS", jobs().getJob("app").getBuildAtPosition(2).getResult());
        // No build 9 exists, so the answer is null and not an exception.
        assertNull(jobs().getJob("app").getBuildAtPosition(9));
    }

    @Test
    void artifactContentOrNullWhenMissingOrNotDownloadable() throws Exception {
        JenkinsBuild build = build3();
        assertTrue(build.getArtifactContent("output.xml").contains("<robot"));
        assertNull(build.getArtifactContent("missing.xml"));
        // cucumber.json is listed among build 3's artifacts, yet its content must come back null,
        // which is the not-downloadable case.
        assertNull(build.getArtifactContent("cucumber.json"));
    }

    @Test
    void reportFiltersSortArtifactsAndLeaveOutArchivesAttachmentsAndMetadata() throws Exception {
        JenkinsBuild build = build3();
        Function<JenkinsArtifact, Object> path = JenkinsArtifact::getRelativePath;
        // Each report filter must give exactly one path from build 3, with no archive, attachment
        // or metadata file among them.
        assertEquals(List.of("target/output.xml"), names(build.getArtifactsWithRobotReports(), path));
        assertEquals(List.of("target/cucumber.json"), names(build.getArtifactsWithCucumberReports(), path));
        assertEquals(List.of("target/surefire-reports/TEST-com.example.AppTest.xml"), names(build.getArtifactsWithJunitReports(), path));
        assertEquals(List.of("target/testng-results.xml"), names(build.getArtifactsWithTestNGReports(), path));
        assertEquals(List.of("allure-results/4f1c-result.json"), names(build.getArtifactsWithAllureReports(), path));
        assertEquals(List.of("cypress/results/run.json"), names(build.getArtifactsWithCypressReports(), path));
        assertEquals(List.of("jest/results.json"), names(build.getArtifactsWithJestReports(), path));
    }

    @Test
    void jobTypeChecks() throws Exception {
        // The order free style, workflow, Maven, multi and folder follows the order the view lists
        // its jobs in.
        List<JenkinsJob> all = jobs().getAllJobsOnContainer("view/All");
        assertTrue(all.get(0).isFreeStyleJob() && all.get(1).isWorkflowJob() && all.get(2).isMavenJob()
                && all.get(3).isMultiJob() && all.get(4).isFolderJob());
        // Each check must also reject the other types, not merely accept its own.
        assertFalse(all.get(0).isWorkflowJob() || all.get(1).isFolderJob() || all.get(4).isFreeStyleJob());
    }
}
