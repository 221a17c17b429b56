package com.valtadex.nexigoal;

/**
 * Empty class with no fields or methods.
 */
public class DataBindingInfo {
}
