/*
 * Gson record of one advertisement; each getter returns the text of the JSON key named in its
 * SerializedName, or null when that key is missing, with time_start and type left unparsed.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

public class ADS {
    @SerializedName("title") private String title;
    @SerializedName("body") private String body;
    @SerializedName("model") private String model;
    @SerializedName("con") private String con;
    @SerializedName("type") private String type;
    @SerializedName("time_start") private String time_start;

    public String getTitle() { return title; }

    public String getBody() { return body; }

    public String getModel() { return model; }

    public String getCon() { return con; }

    public String getType() { return type; }

    public String getTime_start() { return time_start; }
}
