/*
 * Carries one place result as Gson maps it from JSON, and setters let code fill or change part of
 * it by hand. Coordinates may come under lat/lon, lat/lng or latitude/longitude. Each key has its
 * own field and nothing here copies one into another, so a reader must check the pair the source
 * actually sends. The fields from, to, duration, distance, summary and steps sit beside the place
 * fields in the same object.
 */
package com.quatalix.item;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PLACE {
    @SerializedName("id") private String id;
    @SerializedName("place_id") private String place_id;
    @SerializedName("display_name") private String display_name;
    /**
     * Parsed as a nested ADDRESS object, so Gson fails if the JSON gives this key as a plain
     * string.
     */
    @SerializedName("address") private ADDRESS address;
    /**
     * Coordinates are Strings, so Gson accepts them quoted or as bare numbers: a JSON lat of 12.5
     * is read as "12.5". lat, lng and name are also public fields.
     */
    @SerializedName("lat") public String lat;
    @SerializedName("lon") private String lon;
    @SerializedName("lng") public String lng;
    @SerializedName("name") public String name;
    @SerializedName("latitude") private String latitude;
    @SerializedName("longitude") private String longitude;
    @SerializedName("marker") private String marker;
    @SerializedName("title_fa") private String title_fa;
    /**
     * The JSON key summary lands in the field spelled summery, which its accessors use.
     */
    @SerializedName("summary") private String summery;
    @SerializedName("from") private String from;
    @SerializedName("to") private String to;
    @SerializedName("duration") private String duration;
    @SerializedName("distance") private String distance;
    /**
     * Each element must itself be a JSON array, and Gson keeps it as an unparsed JsonArray.
     */
    @SerializedName("steps") private ArrayList<JsonArray> steps;

    public String getId() { return id; }

    public void setPlace_id(String place_id) { this.place_id = place_id; }

    public void setDisplay_name(String display_name) { this.display_name = display_name; }

    public String getDisplay_name() { return display_name; }

    public void setAddress(ADDRESS address) { this.address = address; }

    public ADDRESS getAddress() { return address; }

    public void setLat(String lat) { this.lat = lat; }

    public String getLat() { return lat; }

    public void setLon(String lon) { this.lon = lon; }

    public String getLon() { return lon; }

    public String getName() { return name; }

    public String getLatitude() { return latitude; }

    public String getLongitude() { return longitude; }

    public String getMarker() { return marker; }

    public String getTitle_fa() { return title_fa; }

    public void setSummery(String summery) { this.summery = summery; }

    public String getSummery() { return summery; }

    public void setFrom(String from) { this.from = from; }

    public String getFrom() { return from; }

    public void setTo(String to) { this.to = to; }

    public String getTo() { return to; }

    public void setDuration(String duration) { this.duration = duration; }

    public String getDuration() { return duration; }

    public void setDistance(String distance) { this.distance = distance; }

    public String getDistance() { return distance; }

    public void setSteps(ArrayList<JsonArray> steps) { this.steps = steps; }
}
