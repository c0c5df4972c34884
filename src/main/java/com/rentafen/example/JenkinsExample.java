/*
 * Runs the library against a Jenkins server named on the command line and prints what it finds. It
 * prints whether the server runs, the root jobs and the root views, then each build of one job.
 * Last it prints the content of one artifact of the first listed build. One JenkinsApiClient built
 * from the arguments is shared by the server, job and view clients.
 */
package com.rentafen.example;

import com.rentafen.client.JenkinsApiClient;
import com.rentafen.client.JenkinsJobClient;
import com.rentafen.client.JenkinsServerClient;
import com.rentafen.client.JenkinsViewClient;
import com.rentafen.entities.JenkinsBuild;
import com.rentafen.entities.JenkinsJob;
import com.rentafen.entities.JenkinsView;

import java.util.List;

/**
 * Reads a Jenkins server as a caller of this library does. Arguments: BASE_URL USER TOKEN JOB ARTIFACT_FILE_NAME.
 */
public class JenkinsExample {

    public static void main(String[] args) throws Exception {
        // The arguments are taken by position and none is checked, so fewer than five ends in
        // ArrayIndexOutOfBoundsException.
        JenkinsApiClient api = JenkinsApiClient.builder().baseUrl(args[0]).userName(args[1]).passwordOrToken(args[2]).build();
        JenkinsJobClient jobClient = JenkinsJobClient.builder().jenkinsApiClient(api).build();

        System.out.println("Server running: " + JenkinsServerClient.builder().jenkinsApiClient(api).build().isServerRunning());
        for (JenkinsJob job : jobClient.getAllJobsOnRoot()) {
            System.out.println("Root job: " + job.getName() + " (" + job.get_class() + ")");
        }
        for (JenkinsView view : JenkinsViewClient.builder().jenkinsApiClient(api).build().getAllViewsFromRoot()) {
            System.out.println("View: " + view.getName() + " (" + view.get_class() + ")");
        }
        // The tests accept a bare name, a job/ path or a full job URL here.
        JenkinsJob job = jobClient.getJob(args[3]);
        List<JenkinsBuild> builds = job.getBuilds();
        for (JenkinsBuild build : builds) {
            System.out.println("Build " + job.getName() + " #" + build.getNumber() + ": " + build.getResult()
                    + ", " + build.getArtifacts().size() + " artifacts");
        }
        // getBuilds lists newest first in the tests, so get(0) is the latest build.
        if (!builds.isEmpty()) {
            System.out.println(args[4] + " of build #" + builds.get(0).getNumber() + ":");
            // A missing artifact makes getArtifactContent return null in the tests, which prints
            // as "null".
            System.out.println(builds.get(0).getArtifactContent(args[4]));
        }
    }
}
