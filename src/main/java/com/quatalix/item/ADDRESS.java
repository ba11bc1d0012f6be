/*
 * Gson record of a city and suburb; it has setters as well as getters, so it can also be built in
 * code and serialised.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

public class ADDRESS {
    @SerializedName("city") private String city;
    @SerializedName("suburb") private String suburb;

    public void setCity(String city) { this.city = city; }

    public String getCity() { return city; }

    public void setSuburb(String suburb) { this.suburb = suburb; }

    public String getSuburb() { return suburb; }
}
