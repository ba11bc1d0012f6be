/*
 * Gson-mapped entry with an id, title, price, number, row, block and status, plus a ticket pattern
 * sub id and title, all as strings. A select field sits next to these and is not tied to a JSON
 * key by annotation.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

public class SANS {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("price")
    private String price;
    private String select;
    @SerializedName("number")
    private String number;
    @SerializedName("row")
    private String row;
    @SerializedName("status")
    private String status;
    @SerializedName("block")
    private String block;
    /**
     * The JSON keys carry a ticket_ prefix that the Java field and accessor names drop.
     */
    @SerializedName("ticket_pattern_sub_id")
    private String pattern_sub_id;
    @SerializedName("ticket_pattern_sub_title")
    private String pattern_sub_title;

    public void setId(String id){
        this.id = id;
    }

    public String getId(){
        return id;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getTitle(){
        return title;
    }

    /**
     * price is a string, so it is neither parsed nor validated here.
     */
    public void setPrice(String price){
        this.price = price;
    }

    public String getPrice(){
        return price;
    }

    public void setSelect(String select){
        this.select = select;
    }

    public String getSelect(){
        return select;
    }

    public void setNumber(String number){
        this.number = number;
    }

    public String getNumber(){
        return number;
    }

    public void setRow(String row){
        this.row = row;
    }

    public String getRow(){
        return row;
    }

    public void setStatus(String status){
        this.status = status;
    }

    public String getStatus(){
        return status;
    }

    public void setBlock(String block){
        this.block = block;
    }

    public String getBlock(){
        return block;
    }

    public void setPattern_sub_id(String pattern_sub_id){
        this.pattern_sub_id = pattern_sub_id;
    }

    public String getPattern_sub_id(){
        return pattern_sub_id;
    }

    public void setPattern_sub_title(String pattern_sub_title){
        this.pattern_sub_title = pattern_sub_title;
    }

    public String getPattern_sub_title(){
        return pattern_sub_title;
    }


}
