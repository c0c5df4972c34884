/*
 * Checks that the Jenkins server answers by requesting its JSON API endpoint and mapping the reply
 * to JenkinsServer; the mapped content itself is discarded.
 */
package com.rentafen.client;

import com.rentafen.entities.JenkinsServer;
import com.rentafen.utils.JenkinsConstants;
import lombok.Builder;
import lombok.Data;

import java.util.logging.Level;
import java.util.logging.Logger;

@Data
public class JenkinsServerClient extends JenkinsClient {

    private static final Logger log = Logger.getLogger(JenkinsServerClient.class.getName());

    @Builder
    private JenkinsServerClient(JenkinsApiClient jenkinsApiClient){
        super(jenkinsApiClient);
    }

    public boolean isServerRunning() {
        try {
            // Any failing request means the server is not running
            getClient().get(JenkinsConstants.JENKINS_API_JSON_PRETTY_ENDPOINT, JenkinsServer.class);
            return true;
        } catch (Exception e) {
            // Only the exception message is logged, at SEVERE level, and the failure becomes false
            // instead of being thrown.
            log.log(Level.SEVERE, e.getMessage());
            return false;
        }
    }
}
