/*
 * Holds one HttpClient, built once from a user name, a password or token and a base URL. Every
 * Jenkins client class sends its requests through it.
 */
package com.rentafen.client;

import com.rentafen.http.client.HttpClient;
import lombok.Builder;

public class JenkinsApiClient {

    private HttpClient httpClient;

    @Builder
    private JenkinsApiClient(String userName, String passwordOrToken, String baseUrl) {
        httpClient = HttpClient.builder()
                .userName(userName)
                .userPasswordOrToken(passwordOrToken)
                .baseUrl(baseUrl)
                .build();
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }
}
