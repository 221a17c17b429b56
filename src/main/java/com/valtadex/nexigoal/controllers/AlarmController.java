/*
 * Lazily created singleton that maps each AlarmType to a pair of raw resource ids: first the
 * "_lottie" resource, then the "_music" one. The map is filled once in the constructor and only
 * read afterwards.
 */
package com.valtadex.nexigoal.controllers;

import android.util.Pair;

import com.valtadex.nexigoal.R;

import java.util.HashMap;

public class AlarmController {

    private static AlarmController single_instance = null;

    private HashMap<AlarmType, Pair<Integer, Integer>> mAlarmsMap = new HashMap<>();

    private AlarmController() {
        mAlarmsMap.put(AlarmType.DEFAULT, new Pair<>(R.raw.default_lottie, R.raw.default_music));
        mAlarmsMap.put(AlarmType.MEDITATION, new Pair<>(R.raw.meditation_lottie, R.raw.meditation_music));
        mAlarmsMap.put(AlarmType.APPLAUSE, new Pair<>(R.raw.applause_lottie, R.raw.applause_music));
        mAlarmsMap.put(AlarmType.WAKE_UP, new Pair<>(R.raw.wake_up_lottie, R.raw.wake_up_music));
        mAlarmsMap.put(AlarmType.BREAK_CHILLOUT, new Pair<>(R.raw.break_chillout_lottie, R.raw.break_chillout_music));
    }

    public static AlarmController getInstance() {
        if (single_instance == null)
            single_instance = new AlarmController();

        return single_instance;
    }

    /**
     * The no-argument form always gives the DEFAULT pair.
     */
    public Pair<Integer, Integer> getAlarmInfo() {
        return mAlarmsMap.get(AlarmType.DEFAULT);
    }

    /**
     * All five enum values are put in the constructor, so null comes back only for a null type.
     */
    public Pair<Integer, Integer> getAlarmInfo(AlarmType type) {
        return mAlarmsMap.get(type);
    }
}
