/*
 * Stored form of a timer for Gson. ModelMapper converts it to and from Timer, parsing endTime into
 * a Date and turning alarmType into an AlarmType by ordinal.
 */
package com.valtadex.nexigoal.data.db.schemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimerSchema {

    /**
     * Stays 0 when the Timer's id is 0; mapTimer narrows it to int.
     */
    @Expose
    public long id;

    @Expose
    @SerializedName("position")
    public int position;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("is_checked")
    public boolean isChecked;

    @Expose
    @SerializedName("is_running")
    public boolean isRunning;

    @Expose
    @SerializedName("duration")
    public int duration;

    @Expose
    @SerializedName("image_res_name")
    public String imageResName;

    @Expose
    @SerializedName("end_time")
    public String endTime;

    @Expose
    @SerializedName("left_time_sec")
    public int leftTimeSec;

    @Expose
    @SerializedName("alarm_type")
    public int alarmType;

    @Expose
    @SerializedName("num_sessions")
    public int numSessions;

    /**
     * One '0' or '1' per session; mapTimer ignores it unless its length equals numSessions.
     */
    @Expose
    @SerializedName("sessions_status")
    public String sessionsStatus;
}
