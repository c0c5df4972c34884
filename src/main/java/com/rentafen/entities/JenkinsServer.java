/*
 * Holds one private mode string, with no accessors or behaviour.
 */
package com.rentafen.entities;

public class JenkinsServer {
    private String mode;
}
