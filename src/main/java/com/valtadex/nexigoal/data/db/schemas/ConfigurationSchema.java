/*
 * Holds one configuration key with its string value for Gson; the key keeps its Java field name in
 * JSON.
 */
package com.valtadex.nexigoal.data.db.schemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigurationSchema {
    @Expose
    public String key;
    @Expose
    @SerializedName("value")
    public String value;
}
