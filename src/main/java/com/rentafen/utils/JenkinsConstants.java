/*
 * Collects string constants for matching Jenkins class names, for report file names and patterns,
 * and for REST API path fragments. It also has one helper that builds a pretty-printed JSON API
 * URL.
 */
package com.rentafen.utils;

import com.rentafen.http.utils.UrlUtils;

public class JenkinsConstants {

    // Jenkins Project constants
    public static final String PROJECT_FREESTYLE = "FreeStyleProject";
    public static final String PROJECT_WORKFLOWJOB = "WorkflowJob";
    public static final String PROJECT_MULTIJOB = "MultiJobProject";
    public static final String PROJECT_MAVEN = "MavenModuleSet";
    public static final String PROJECT_FOLDER = "Folder";

    // Jenkins View constants
    public static final String VIEW_LIST = "ListView";
    public static final String VIEW_NESTED = "NestedView";
    public static final String VIEW_DASHBOARD = "Dashboard";
    public static final String VIEW_ALL = "AllView";

    public static final String FOLDER = "Folder";
    public static final String VIEW_PATH = "view";
    public static final String JOB_PATH = "job";

    public static final String JENKINS_REPORT_NAME_ROBOT = "output.xml";
    public static final String JENKINS_REPORT_NAME_TESTNG = "testng-results.xml";
    /**
     * As a regular expression, (\w|\W)* matches any run of characters and the unescaped dot
     * matches any single character. Any name that starts with TEST- and ends in xml therefore
     * fits.
     */
    public static final String JENKINS_REPORT_NAME_JUNIT = "TEST-(\\w|\\W)*.xml";
    public static final String JENKINS_REPORT_NAME_CUCUMBER = "(\\w|\\W)*.json";
    public static final String JENKINS_REPORT_NAME_ALLURE = "allure";
    public static final String JENKINS_REPORT_NAME_CYPRESS = "cypress";
    public static final String JENKINS_REPORT_NAME_JEST = "jest";

    public static final String JENKINS_API_JSON_ENDPOINT = "/api/json";
    public static final String JENKINS_API_JSON_PRETTY_ENDPOINT = "/api/json?pretty=true";
    /**
     * Begins with & so that it extends a query string that already holds a ?, such as the pretty
     * endpoint.
     */
    public static final String JENKINS_API_VIEW_TREE_ENDPOINT = "&tree=views[name,url,jobs[name,url]]";
    public static final String JENKINS_API_JSON_VIEW_TREE_ENDPOINT = "/api/json?pretty=true&tree=views[name,url,jobs[name,url]]";
    public static final String JENKINS_API_JOB_ALL_ENDPOINT = "";
    public static final String JENKINS_API_JOB_BUILDS_ENDPOINT = "&tree=builds[number[*],url[*],queueId[*]]";
    public static final String JENKINS_API_TEST_JUNIT_REPORT_ENDPOINT = "testReport/api/json/?depth=1";
    public static final String JENKINS_API_TEST_ROBOT_REPORT_ENDPOINT = "robot/report/output.xml";
    public static final String JENKINS_API_TEST_TESTNG_REPORT_ENDPOINT = "testngreports/";

    /**
     * Holds a %s placeholder for the view name; the job endpoint below does the same for a job
     * name.
     */
    public static final String JENKINS_API_JSON_VIEW_ENDPOINT = "view/%s/api/json?pretty=true";
    public static final String JENKINS_API_JSON_JOB_ENDPOINT = "job/%s/api/json?pretty=true";
    public static final String JENKINS_API_JSON_JOB_BUILDS_ENDPOINT = "/api/json?pretty=true&tree=builds[number[*],url[*],queueId[*]]";
    /**
     * The %s fills the upper end of the brace range appended to the builds tree.
     */
    public static final String JENKINS_API_JSON_JOB_BUILDS_RANGE_ENDPOINT = "/api/json?pretty=true&tree=builds[number[*],url[*],queueId[*]]{,%s}";
    public static final String JENKINS_API_JSON_JOB_ALL_ENDPOINT = "/api/json?pretty=true";

    public static final String JENKINS_ARTIFACT_ENDPOINT = "artifact/";

    /**
     * Appends the pretty JSON API suffix to whatever UrlUtils.getEndpoint returns. Callers call
     * toString on the returned builder, as JenkinsMainView does.
     */
    public static StringBuilder getApiEndpoint(String url) {

        return UrlUtils.getEndpoint(url).append(JenkinsConstants.JENKINS_API_JSON_PRETTY_ENDPOINT);
    }
}
