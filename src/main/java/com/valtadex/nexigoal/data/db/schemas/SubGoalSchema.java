/*
 * Stored form of a subgoal; ModelMapper copies each field one to one to and from SubGoal, and id
 * and goalId keep their Java names in JSON.
 */
package com.valtadex.nexigoal.data.db.schemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubGoalSchema {
    @Expose
    public String id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("is_checked")
    public boolean isChecked;

    @Expose
    @SerializedName("position")
    public int position;

    @Expose
    public Long goalId;
}
