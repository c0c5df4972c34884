/*
 * Root type holding the _class string, which JenkinsContainer checks to recognize job kinds.
 */
package com.rentafen.entities;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class JenkinsBase {

    @Getter @Setter
    private String _class;

}
