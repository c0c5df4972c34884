/*
 * Base for the Jenkins clients: it keeps the shared JenkinsApiClient and hands subclasses its
 * HttpClient through getClient.
 */
package com.rentafen.client;

import com.rentafen.http.client.HttpClient;

public class JenkinsClient {

    private JenkinsApiClient jenkinsApiClient;

    public JenkinsClient(JenkinsApiClient jenkinsApiClient) {
        this.jenkinsApiClient = jenkinsApiClient;
    }

    protected HttpClient getClient() {
        return jenkinsApiClient.getHttpClient();
    }
}
