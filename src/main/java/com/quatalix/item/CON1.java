/*
 * Holds three strings read by Gson from the keys "con", "value" and "element_id", with plain
 * getters and setters; it implements Serializable, so it can be written with Java serialization.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CON1 implements Serializable {

    @SerializedName("con")
    private String con;
    @SerializedName("value")
    private String value;
    @SerializedName("element_id")
    private String element_id;

    public String getValue() {
        return value;
    }

    public String getCon() {
        return con;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public String getElement_id() {
        return element_id;
    }

    public void setElement_id(String element_id) {
        this.element_id = element_id;
    }
}
