package com.rentafen.http.client;

import com.google.gson.Gson;
import lombok.Builder;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Sends GET requests to a Jenkins server with basic authentication. Only the settings are kept
 * in fields, because Gson reflects on the entities that hold this client.
 */
@Builder
public class HttpClient {

    private String userName;
    private String userPasswordOrToken;
    private String baseUrl;

    /**
     * Returns the body of a GET to baseUrl joined to the endpoint. An answer that is not 2xx
     * throws HttpResponseException.
     */
    public String get(String endpoint) throws URISyntaxException, IOException, AuthenticationException {
        HttpGet request = new HttpGet(new URI(toUrl(endpoint)));
        request.addHeader(new BasicScheme().authenticate(
                new UsernamePasswordCredentials(userName, userPasswordOrToken), request, null));
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(request)) {
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            String body = entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
            if (status < 200 || status >= 300) {
                throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
            }
            return body;
        }
    }

    public <T> T get(String endpoint, Class<T> type) throws URISyntaxException, IOException, AuthenticationException {
        return new Gson().fromJson(get(endpoint), type);
    }

    /**
     * Joins baseUrl and the endpoint with one slash, folds doubled slashes in the path and
     * percent-encodes the brackets of a tree query. Escapes already in the endpoint stay.
     */
    private String toUrl(String endpoint) {
        int queryStart = endpoint.indexOf('?');
        String path = queryStart < 0 ? endpoint : endpoint.substring(0, queryStart);
        String query = queryStart < 0 ? "" : endpoint.substring(queryStart);
        path = path.replaceAll("/{2,}", "/").replaceFirst("^/", "");
        String base = baseUrl.replaceFirst("/+$", "");
        return (base + "/" + path + query).replace("[", "%5B").replace("]", "%5D");
    }
}
