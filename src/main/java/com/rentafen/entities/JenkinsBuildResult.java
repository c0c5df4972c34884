/*
 * Names the possible result states of a Jenkins build.
 */
package com.rentafen.entities;

public enum JenkinsBuildResult {
    FAILURE,
    UNSTABLE,
    REBUILDING,
    BUILDING,
    ABORTED,
    SUCCESS,
    UNKNOWN,
    NOT_BUILT,
    CANCELLED
}
