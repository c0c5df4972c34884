/*
 * Reads Jenkins views and containers through the shared HttpClient. Paths or view names are turned
 * into JSON API endpoints, and the responses are mapped to JenkinsContainer, JenkinsMainView or
 * JenkinsView.
 */
package com.rentafen.client;

import com.rentafen.entities.JenkinsContainer;
import com.rentafen.entities.JenkinsMainView;
import com.rentafen.entities.JenkinsView;
import com.rentafen.utils.JenkinsConstants;
import lombok.Builder;

import java.util.List;

public class JenkinsViewClient extends JenkinsClient {

    @Builder
    private JenkinsViewClient(JenkinsApiClient jenkinsApiClient) {
        super(jenkinsApiClient);
    }

    public JenkinsContainer getContainer(String pathOrUrl) throws Exception {
        // Spaces are percent-encoded before the endpoint is built, so "my view" becomes
        // "my%20view".
        pathOrUrl = pathOrUrl.replace(" ", "%20");
        return getClient().get(JenkinsConstants.getApiEndpoint(pathOrUrl).toString(), JenkinsContainer.class);
    }

    public List<JenkinsView> getAllViewsFromRoot() throws Exception {

        // The root view tree is fetched and given the client before getAllViews runs on it.
        return getClient()
                .get(JenkinsConstants.JENKINS_API_JSON_VIEW_TREE_ENDPOINT, JenkinsMainView.class)
                .setHttpClient(getClient())
                .getAllViews();
    }

    public JenkinsView getView(String pathOrViewName) throws Exception {
        return getClient().get(String.format(JenkinsConstants.JENKINS_API_JSON_VIEW_ENDPOINT, normalizeViewPath(pathOrViewName)), JenkinsView.class);
    }

    /**
     * Strips a trailing slash and then a leading "view/" or "/view/". For example "/view/a/"
     * becomes "/view/a" and then "a". A value with no slash is returned unchanged.
     */
    private String normalizeViewPath(String path) {
        if (!path.contains("/")) {
            return path;
        }

        if (path.endsWith("/")) {
            path = new StringBuffer(path).deleteCharAt(path.length() - 1).toString();
        }

        if (path.startsWith("view")) {
            return path.substring("view".length() + 1);
        } else if (path.startsWith("/view")) {
            return path.substring("/view".length() + 1);
        }

        return path;
    }

}
