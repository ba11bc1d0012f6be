/*
 * A record Gson fills from a JSON object whose keys equal the SerializedName values. It has only
 * getters, so a missing key leaves its field null, and all values stay strings, dates and IP
 * included.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

public class ACCOUNT {
    @SerializedName("id") private String id;
    @SerializedName("hardware") private String hardware;
    @SerializedName("software") private String software;
    @SerializedName("os") private String os;
    @SerializedName("ip") private String ip;
    @SerializedName("date_start") private String date_start;
    @SerializedName("current") private String current;

    public String getId() { return id; }

    public String getHardware() { return hardware; }

    public String getSoftware() { return software; }

    public String getOs() { return os; }

    public String getIp() { return ip; }

    public String getDate_start() { return date_start; }

    public String getCurrent() { return current; }
}
