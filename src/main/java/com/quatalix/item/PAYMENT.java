/*
 * Gson-mapped record of one payment: its status, discount, price, type, creator and owner, and the
 * creation and approval dates, each kept as a raw string with a plain getter and setter.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

public class PAYMENT {


    @SerializedName("status_p")
    private String status_p;
    @SerializedName("discount")
    private String discount;

    @SerializedName("date")
    private String date;

    /**
     * Separate from date, so it simply stays null when the JSON has no date_approved key.
     */
    @SerializedName("date_approved")
    private String date_approved;

    @SerializedName("payment_owner")
    private String payment_owner;

    @SerializedName("payment_creator")
    private String payment_creator;

    /**
     * Price and discount are strings, so nothing here parses or checks them; any arithmetic must
     * convert them first and handle null or non-numeric text.
     */
    @SerializedName("price")
    private String price;

    @SerializedName("payment_type")
    private String payment_type;

    public void setPayment_type(String payment_type){
        this.payment_type = payment_type;
    }

    public String getPayment_type() {return payment_type;}

    public void setPrice(String price){
        this.price = price;
    }

    public String getPrice(){return price;}

    public void setPayment_creator(String payment_creator){
        this.payment_creator = payment_creator;
    }

    public String getPayment_creator(){
        return payment_creator;
    }

    public void setPayment_owner(String payment_owner){
        this.payment_owner = payment_owner;
    }

    public String getPayment_owner(){
        return payment_owner;
    }

    public void setDate_approved(String date_approved){
        this.date_approved = date_approved;
    }

    public String getDate_approved(){
        return date_approved;
    }

    public void setDate(String date){
        this.date = date;
    }

    public String getDate(){
        return date;
    }

    /**
     * The parameter is named status but writes status_p, the field bound to the status_p JSON key.
     */
    public void setStatus_p(String status){
        this.status_p = status;
    }

    public String getStatus_p(){
        return status_p;
    }

    public void setDiscount(String discount){
        this.discount = discount;
    }

    public String getDiscount(){
        return discount;
    }


}
