/*
 * Outcomes stored per date in a goal's routine history, each paired with an integer.
 */
package com.valtadex.nexigoal.ui.models;

public enum State {
    Failure,
    Neutral,
    Success
}
