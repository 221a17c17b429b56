/*
 * Five alarm choices, each with a display title; getTitles returns them in declaration order, so
 * an index into that list equals the value's ordinal().
 */
package com.valtadex.nexigoal.controllers;

import java.util.ArrayList;

public enum AlarmType {

    DEFAULT("Default"),
    MEDITATION("Meditation"),
    APPLAUSE("Applause - Clapping Hands"),
    WAKE_UP("Wake Up Alarm"),
    BREAK_CHILLOUT("Break - Chillout");

    private String title;

    AlarmType(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public static ArrayList<String> getTitles() {
        ArrayList<String> titles = new ArrayList<>();
        for (AlarmType type : AlarmType.values()) {
            titles.add(type.title);
        }
        return titles;
    }
}
