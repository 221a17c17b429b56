package com.valtadex.nexigoal;

/**
 * Holds only the _all constant, with value 0.
 */
public class BR {
    public static final int _all = 0;
}
