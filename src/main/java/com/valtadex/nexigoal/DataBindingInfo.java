/*
 * Declares an empty class with no fields or methods.
 */
package com.valtadex.nexigoal;

public class DataBindingInfo {
}
