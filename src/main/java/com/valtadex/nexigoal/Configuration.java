/*
 * Declares three fixed string tags shared as constants.
 */
package com.valtadex.nexigoal;

public class Configuration {
    public static final String UNSPECIFIED_TAG="Unspecified";
    public static final String UNSELECTED_TAG="None";
    public static final String ALL_TAG="All";
}
