/*
 * Gson record pairing a tag's string id with an integer priority.
 */
package com.valtadex.nexigoal.data.db.schemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TagSchema {
    @Expose
    public String id;

    @Expose
    @SerializedName("priority")
    public int priority;
}
