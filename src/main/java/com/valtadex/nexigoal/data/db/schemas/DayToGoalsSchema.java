/*
 * Gson record of an integer amount tied to one calendar date, stored as separate year, month and
 * day fields, with a string id.
 */
package com.valtadex.nexigoal.data.db.schemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DayToGoalsSchema {

    @Expose
    public String id;

    @Expose
    @SerializedName("year")
    public int year;

    @Expose
    @SerializedName("month")
    public int month;

    @Expose
    @SerializedName("day")
    public int day;

    @Expose
    @SerializedName("amount")
    public int amount;
}
