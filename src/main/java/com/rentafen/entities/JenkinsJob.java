/*
 * Models a Jenkins job read from JSON, where the builds array maps to buildList, and turns its
 * build stubs into detailed builds on demand. Callers chain setHttpClient,
 * setLimitOfBuildsTobeRecovered and setBuildsGreaterThanThisNumber, then call getBuilds or
 * getBuildAtPosition. Each build is given this job's httpClient before getDetails is called on it.
 * getBuilds writes its filtered list back into buildList and its default limit into limitOfBuilds,
 * so later calls, including getBuildAtPosition, see the narrowed list.
 */
package com.rentafen.entities;

import com.rentafen.http.client.HttpClient;
import com.google.common.collect.Lists;
import com.google.gson.annotations.SerializedName;
import lombok.Getter;
import lombok.Setter;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

import static com.rentafen.utils.Constants.AMOUNT_OF_ELEMENTS_TO_GET;

/**
 * Lombok does not generate an accessor that is already written by hand, so the private getters and
 * setters at the end keep those members out of the public API.
 */
@Getter
@Setter
public class JenkinsJob extends JenkinsContainer {
    private static final Logger log = Logger.getLogger(JenkinsJob.class.getName());

    private HttpClient httpClient;
    private int limitOfBuilds;
    /**
     * Builds are kept only if their number is above this value. getBuilds applies the filter only
     * when the value is positive, so the default -1, like 0, turns it off.
     */
    private int buildsGreaterThanThisNumber = -1;

    private String fullName;

    private String displayName;

    private boolean buildable;

    @SerializedName("builds")
    private List<JenkinsBuild> buildList;

    private JenkinsBuild firstBuild;

    private JenkinsBuild lastBuild;

    private JenkinsBuild lastCompletedBuild;

    private JenkinsBuild lastFailedBuild;

    private JenkinsBuild lastStableBuild;

    private JenkinsBuild lastSuccessfulBuild;

    private JenkinsBuild lastUnstableBuild;

    private JenkinsBuild lastUnsuccessfulBuild;

    private int nextBuildNumber;

    private boolean inQueue;

    public JenkinsJob setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
        return this;
    }

    public JenkinsJob setLimitOfBuildsTobeRecovered (int limit){
        this.limitOfBuilds = limit;
        return this;
    }

    public JenkinsJob setBuildsGreaterThanThisNumber (int number){
        this.buildsGreaterThanThisNumber = number;
        return this;
    }

    /**
     * Derived from nextBuildNumber: a value of 42 gives 41, and an unset 0 gives -1.
     */
    public int lastBuildNumber(){
        return nextBuildNumber -1;
    }

    public List<JenkinsBuild> getBuilds(){
        List<JenkinsBuild> builds = Lists.newArrayList();
        if(!CollectionUtils.isEmpty(this.buildList)) {
            // The default is written back into the field, so it stays in effect for later calls.
            if(this.limitOfBuilds <= 0){
                //If limit is not set, we will get the last 10 builds
                this.limitOfBuilds = AMOUNT_OF_ELEMENTS_TO_GET;
            }

            if(this.buildsGreaterThanThisNumber > 0){
                this.buildList = this.buildList.stream()
                        .filter(build -> build.getNumber() > this.buildsGreaterThanThisNumber)
                        .collect(Collectors.toList());
            }

            // Keeps the first limitOfBuilds entries in list order. Example: builds 25 down to 1
            // with a threshold of 20 and no limit set leave 25 through 21, and the default limit
            // of 10 then keeps all five.
            this.buildList = this.buildList.stream().limit(this.limitOfBuilds).collect(Collectors.toList());

            for (JenkinsBuild build : this.buildList) {
                try {
                    builds.add(build.setHttpClient(this.getHttpClient()).getDetails());
                } catch (Exception exception) {
                    log.log(Level.SEVERE, String.format("[getBuilds] : There was an error trying to recover " +
                            "data for build '%s'", build.getFullDisplayName()), exception);
                }
            }
        }

        return builds;
    }

    /**
     * Reverses whatever order getBuilds returns; only the returned copy is reversed, not the
     * stored buildList.
     */
    public List<JenkinsBuild> getBuildsOrderByAscending (){
        List<JenkinsBuild> builds = getBuilds();
        Collections.reverse(builds);
        return builds;

    }

    /**
     * Matches on the build number, not on an index, and searches buildList as an earlier getBuilds
     * call may have narrowed it. Returns null when the list is empty or nothing matches, and lets
     * any exception from getDetails pass to the caller.
     */
    public JenkinsBuild getBuildAtPosition (int buildNumber) throws Exception {

        if (CollectionUtils.isEmpty(this.buildList)){
            return null;
        }

        JenkinsBuild buildToReturn = this.buildList.stream().filter(build -> build.getNumber() == buildNumber).findFirst()
                .orElse(null);

        if (buildToReturn != null){
            return buildToReturn.setHttpClient(this.getHttpClient()).getDetails();
        }

        return buildToReturn;
    }

    public boolean isFreeStyleJobAsTrigger(){
        return (isFreeStyleJob() && !isSingleJob(this));
    }

    @Override
    public String toString() {
        return "JenkinsJob(super=" + super.toString() + ", fullName=" + getFullName() + ", displayName="
                + getDisplayName() + ", buildList=" + getBuildList() + ", nextBuildNumber=" + getNextBuildNumber() + ")";
    }

    private void setLimitOfBuilds(int limitOfBuilds) {
        this.limitOfBuilds = limitOfBuilds;
    }

    private int getLimitOfBuilds() {
        return limitOfBuilds;
    }

    private int getBuildsGreaterThanThisNumber() {
        return buildsGreaterThanThisNumber;
    }

    private List<JenkinsBuild> getBuildList() {
        return buildList;
    }

    private void setBuildList(List<JenkinsBuild> buildList) {
        this.buildList = buildList;
    }
}
