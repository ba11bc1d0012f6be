/*
 * Holds one JSON object parsed by Gson, mapping the keys name, type, opr and con to strings and
 * operation to a list of OPERATION entries. Gson fills the private fields by their annotated keys,
 * and absent keys leave them null. The accessors store and return the values and the list
 * reference unchanged.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JS {
    @SerializedName("name")
    private String name;
    @SerializedName("operation")
    private ArrayList<OPERATION> operation;
    @SerializedName("type")
    private String type;
    @SerializedName("opr")
    private String opr;
    @SerializedName("con")
    private String con;

    public void setOpr(String opr) {
        this.opr = opr;
    }

    public String getOpr() {
        return opr;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public String getCon() {
        return con;
    }


    public String getType() {
        return type;
    }

    public ArrayList<OPERATION> getOperation() {
        return operation;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOperation(ArrayList<OPERATION> operation) {
        this.operation = operation;
    }

    public void setName(String name) {
        this.name = name;
    }
}
