/*
 * Gson-mapped, Serializable record whose annotated JSON keys all end in Field: a default flag,
 * record type, id, name, auto-pay flag, owner name, serial and pelakField. It also holds a local
 * mojudi value that defaults to "0". Flags are kept as strings, not booleans.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PLATTE implements Serializable {
    /**
     * The Java names IsDefault and RecordType differ from the JSON keys isDefaultField and
     * recordTypeField; only the annotation links them, so renaming a key means updating the
     * annotation.
     */
    @SerializedName("isDefaultField")
    private String IsDefault;
    @SerializedName("recordTypeField")
    private String RecordType;
	@SerializedName("idField")
    private String idField;
    @SerializedName("nameField")
    private String nameField;
    @SerializedName("isAutoPayedField")
    private String isAutoPayedField;
    @SerializedName("ownerNameField")
    private String ownerNameField;
    @SerializedName("serialField")
    private String serialField;
    @SerializedName("pelakField")
    private String pelakField;


    /**
     * With no annotation, Gson uses the key mojudi; since the class has an implicit no-arg
     * constructor, the initializer runs and the value stays "0" when the JSON lacks that key.
     */
    private String mojudi = "0";

    public void setIsAutoPayedField(String isAutoPayedField) {
        this.isAutoPayedField = isAutoPayedField;
    }

    public String getIdField() {
        return idField;
    }

    public void setIdField(String IdField) {
        this.idField = IdField;
    }

    public void setNameField(String nameField) {
        this.nameField = nameField;
    }

    public String getNameField() {
        return nameField;
    }

    public String getIsAutoPayedField() {
        return isAutoPayedField;
    }

    public String getOwnerNameField() {
        return ownerNameField;
    }

    public String getSerialField() {
        return serialField;
    }

    public void setSerialField(String serialField) {
        this.serialField = serialField;
    }

    public void setOwnerNameField(String ownerNameField) {
        this.ownerNameField = ownerNameField;
    }

    public void setPelakField(String pelakField) {
        this.pelakField = pelakField;
    }

    public String getPelakField() {
        return pelakField;
    }

    public void setMojudi(String mojudi) {
        this.mojudi = mojudi;
    }

    public String getMojudi() {
        return mojudi;
    }

    public void setRecordType(String recordType) {
        this.RecordType = recordType;
    }

    public String getRecordType() {
        return RecordType;
    }

    public String getIsDefault() {
        return IsDefault;
    }

    /**
     * Assigns IsDefault without this., which works because the parameter is spelled isDefault with
     * a lower-case i.
     */
    public void setIsDefault(String isDefault) {
        IsDefault = isDefault;
    }
}
