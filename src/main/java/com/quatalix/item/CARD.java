/*
 * Models one record decoded from JSON by Gson. Each annotated field receives the value of the JSON
 * key named in its @SerializedName, and plain getters and setters read and overwrite those fields
 * as they are. Almost every value is kept as a raw String, covering dates, status and labels,
 * person and property identifiers, entry and exit times with their pictures, and tiered times and
 * prices, plus a nested OPTION creator and a PAYMENT list. getPrice is the only accessor with
 * logic, turning a null or empty price into "0". No method depends on another or on call order.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Declares no constructor, so Gson creates instances through the implicit no-argument constructor
 * and then sets fields by reflection; any key absent from the JSON leaves its field null, or false
 * for select.
 */
public class CARD {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    /**
     * The JSON names put the words the other way round from the fields: "date_start" fills
     * start_date and "date_end" fills end_date, so search for both spellings when tracing a value.
     */
    @SerializedName("date_start")
    private String start_date;
    @SerializedName("date_end")
    private String end_date;

    /**
     * The JSON key is "busines_title" while the field and its accessors are named business_title;
     * Gson matches only the annotation value, so changing that string changes which key fills the
     * field.
     */
    @SerializedName("busines_title")
    private String business_title;
    @SerializedName("owner")
    private String owner;
    @SerializedName("creation_date")
    private String creation_date;
    @SerializedName("creation_time")
    private String creation_time;

    /**
     * Filled from the key "path" but exposed as getImage_path and setImage_path.
     */
    @SerializedName("path")
    private String image_path;
    @SerializedName("sans_title")
    private String sans_title;
    @SerializedName("parking_node_title")
    private String parking_node_title;
    @SerializedName("status")
    private String status;
    @SerializedName("status_title")
    private String status_title;
    /**
     * payment_color is filled from "status_color", not from any payment key, so getPayment_color
     * returns the color sent alongside status and status_title.
     */
    @SerializedName("status_color")
    private String payment_color;
    @SerializedName("location_title")
    private String location_title;

    @SerializedName("sans_title_sub")
    private String sans_title_sub;
    @SerializedName("type_title")
    private String type_title;
    @SerializedName("type_value")
    private String type_value;



    /**
     * From here on, fields such as name, family and type match their JSON key exactly; the
     * annotation still pins the key, so renaming the Java field does not change the name read from
     * JSON.
     */
    @SerializedName("name")      
    private String name;     
    @SerializedName("family")            
    private String family;    
    /**
     * type, type_title and type_value are three separate keys; setting one never touches the
     * others.
     */
    @SerializedName("type")             
    private String type;
    @SerializedName("fileNo")      
    private String fileNo;
    /**
     * Gson matches key names case-sensitively, so "nosazicode" and "rencode" reach the camel-case
     * fields nosaziCode and renCode only through these annotations.
     */
    @SerializedName("nosazicode")  
    private String nosaziCode;
    @SerializedName("rencode")    
    private String renCode;
    @SerializedName("price")       
    private String price;
    /**
     * The "latlng" value is kept as one string; nothing in this class splits it into separate
     * coordinates.
     */
    @SerializedName("latlng")        
    private String lat_lng;
    @SerializedName("link")           
    private String link;
    @SerializedName("payment_title")  
    private String payment_title;
    /**
     * Gson decodes the "creator" JSON object into an OPTION, and getCreator hands out that same
     * instance rather than a string.
     */
    @SerializedName("creator")          
    private OPTION creator;
    @SerializedName("parking_node_id")    
    private String parking_node_id;
    @SerializedName("pattern_sub_id")       
    private String pattern_sub_id;
    @SerializedName("pattern_sub_title")    
    private String pattern_sub_title;
    @SerializedName("plate")             
    private String plate;
    @SerializedName("code")            
    private String code;
    /**
     * payment_status, payment_title and payStatus (from "pay_status") are independent fields
     * filled from different keys; none is derived from another here.
     */
    @SerializedName("payment_status")  
    private String payment_status;
    @SerializedName("address")  
    private String address;
    @SerializedName("entrance")      
    private String entrance;
    /**
     * Entry and exit each have a main value plus front and back picture strings, all stored
     * exactly as received.
     */
    @SerializedName("entrance_pic_front") 
    private String entrance_pic_front;
    @SerializedName("entrance_pic_back") 
    private String entrance_pic_back;
    @SerializedName("exit")            
    private String exit;
    @SerializedName("exit_pic_front")   
    private String exit_pic_front;
    @SerializedName("exit_pic_back")
    private String exit_pic_back;


    /**
     * total_time can be reached through two accessor pairs, setTotalTime/getTotalTime and
     * setTotal_time/getTotal_time, which read and write this same field.
     */
    @SerializedName("total_time")    
    private String total_time;
    /**
     * The time_base, time_extra1 and time_extra2 keys land in baseTime, extraTime1 and extraTime2.
     * They sit beside the matching price_base, price_extra1 and price_extra2 strings, and no
     * arithmetic joins them in this class.
     */
    @SerializedName("time_base")    
    private String baseTime;
    @SerializedName("time_extra1")   
    private String extraTime1;
    @SerializedName("time_extra2")   
    private String extraTime2;
    /**
     * "time_start" fills enter_time and "time_end" fills exit_time, read through getEnter_time and
     * getExit_time.
     */
    @SerializedName("time_start")    
    private String enter_time;
    @SerializedName("time_end")      
    private String exit_time;

    @SerializedName("free_time")        
    private String free_time;
    /**
     * Unlike price, none of these price strings gets a default: their getters return null when the
     * key was absent.
     */
    @SerializedName("price_base")      
    private String price_base;
    @SerializedName("price_extra1")   
    private String price_extra1;
    @SerializedName("price_extra2")   
    private String price_extra2;
    @SerializedName("discount")      
    private String discount;    
    @SerializedName("presence_date")  
    private String presence_date;
    @SerializedName("presence_time") 
    private String presence_time;
    @SerializedName("presence_status")
    private String presence_status;  
    @SerializedName("price_free_time")
    private String price_free_time;
    /**
     * The discount window is two raw strings from "discount_date_start" and "discount_date_end";
     * nothing here parses or compares them.
     */
    @SerializedName("discount_date_start")
    private String discount_date_start;
    @SerializedName("discount_date_end")  
    private String discount_date_end;
    @SerializedName("different")       
    private String different;


    /**
     * isNegative is filled from the key "low_price" and returned by getIsNegative as the raw
     * string.
     */
    @SerializedName("low_price")
    private String isNegative;
    @SerializedName("pay_status")
    private String payStatus;
    private String isExit;
    /**
     * payments has package access and is filled from "result_payment". It stays null when that key
     * is absent, and both accessors pass the list reference through unchanged, so edits to a
     * returned list show up in this card.
     */
    @SerializedName("result_payment")
    List<PAYMENT> payments;

    /**
     * Gson's String handling also accepts a JSON number, so count, row and number arrive as text
     * such as "3", and callers parse them.
     */
    @SerializedName("count") 
    private String count;             
    @SerializedName("row")      
    private String row;
    @SerializedName("number")    
    private String number;
    /**
     * select has package access and no annotation, so under Gson's default naming only a "select"
     * key could fill it; it starts false, and getSelect and setSelect read and write it.
     */
    boolean select;    

    public String getTitle() {

        return title;
    }

    /**
     * Returns price unchanged when it holds text, and "0" when it is null or empty. A card decoded
     * without "price" gives "0", and one with "price":"12000" gives "12000"; a value of only
     * spaces is not empty and comes back as is.
     */
    public String getPrice() {
        if (price!=null && !price.equals("")){

        return this.price;}
        else {
            return "0";
        }
    }

    /**
     * Stores the argument as given, so after setPrice("") the field is empty but getPrice still
     * returns "0".
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getPlate() {
        return plate;
    }

    public String getId() {
        return id;
    }

    public String getExit_time() {
        return exit_time;
    }

    public String getEnter_time() {
        return enter_time;
    }

    public String getCode() {
        return code;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public void setExit_time(String exit_time) {
        this.exit_time = exit_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEnter_time(String enter_time) {
        this.enter_time = enter_time;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscount() {
        return discount;
    }

    /**
     * Keeps the caller's list itself; later changes to that list are visible through getPayments.
     */
    public void setPayments(List<PAYMENT> payments) {
        this.payments = payments;
    }

    public List<PAYMENT> getPayments() {
        return payments;
    }

    public void setDiscount_date_start(String discount_date_start) {
        this.discount_date_start = discount_date_start;
    }

    public String getDiscount_date_start() {
        return discount_date_start;
    }

    public void setDiscount_date_end(String discount_date_end) {
        this.discount_date_end = discount_date_end;
    }

    public String getDiscount_date_end() {
        return discount_date_end;
    }

    public void setFree_time(String free_time) {
        this.free_time = free_time;
    }

    public String getFree_time() {
        return free_time;
    }

    public void setDifferent(String different) {
        this.different = different;
    }

    public String getDifferent() {
        return different;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setType_value(String type_value) {
        this.type_value = type_value;
    }

    public String getType_value() {
        return type_value;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getStart_date() {
        return start_date;
    }

    /**
     * Writes the same field as setTotal_time; either setter replaces what both getters return.
     */
    public void setTotalTime(String total_time) {
        this.total_time = total_time;
    }

    public String getTotalTime() {
        return total_time;
    }

    public void setType_title(String type_title) {
        this.type_title = type_title;
    }

    public String getType_title() {
        return type_title;
    }

    public void setIsExit(String isExit) {
        this.isExit = isExit;
    }

    public String getIsExit() {
        return isExit;
    }

    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public void setPayment_title(String payment_title) {
        this.payment_title = payment_title;
    }

    public String getPayment_title() {
        return payment_title;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus_title(String status_title) {
        this.status_title = status_title;
    }

    public String getStatus_title() {
        return status_title;
    }

    public void setPayment_color(String payment_color) {
        this.payment_color = payment_color;
    }

    public String getPayment_color() {
        return payment_color;
    }

    public void setCreator(OPTION creator) {
        this.creator = creator;
    }

    public OPTION getCreator() {
        return creator;
    }

    public void setPrice_base(String price_base) {
        this.price_base = price_base;
    }

    public String getPrice_base() {
        return price_base;
    }

    public void setPrice_extra1(String price_extra1) {
        this.price_extra1 = price_extra1;
    }

    public String getPrice_extra1() {
        return price_extra1;
    }

    public void setPrice_extra2(String price_extra2) {
        this.price_extra2 = price_extra2;
    }

    public String getPrice_extra2() {
        return price_extra2;
    }

    public void setPrice_free_time(String price_free_time) {
        this.price_free_time = price_free_time;
    }

    public String getPrice_free_time() {
        return price_free_time;
    }

    public void setBaseTime(String baseTime) {
        this.baseTime = baseTime;
    }

    public String getBaseTime() {
        return baseTime;
    }

    public void setExtraTime1(String extraTime1) {
        this.extraTime1 = extraTime1;
    }

    public String getExtraTime1() {
        return extraTime1;
    }

    public void setExtraTime2(String extraTime2) {
        this.extraTime2 = extraTime2;
    }

    public String getExtraTime2() {
        return extraTime2;
    }

    /**
     * Same field as setTotalTime; the two pairs are interchangeable.
     */
    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public String getTotal_time() {
        return total_time;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance_pic_back(String entrance_pic_back) {
        this.entrance_pic_back = entrance_pic_back;
    }

    public String getEntrance_pic_back() {
        return entrance_pic_back;
    }

    public void setEntrance_pic_front(String entrance_pic_front) {
        this.entrance_pic_front = entrance_pic_front;
    }

    public String getEntrance_pic_front() {
        return entrance_pic_front;
    }

    public void setExit(String exit) {
        this.exit = exit;
    }

    public String getExit() {
        return exit;
    }

    public void setExit_pic_back(String exit_pic_back) {
        this.exit_pic_back = exit_pic_back;
    }

    public String getExit_pic_back() {
        return exit_pic_back;
    }

    public void setExit_pic_front(String exit_pic_front) {
        this.exit_pic_front = exit_pic_front;
    }

    public String getExit_pic_front() {
        return exit_pic_front;
    }

    public void setParking_node_id(String parking_node_id) {
        this.parking_node_id = parking_node_id;
    }

    public String getParking_node_id() {
        return parking_node_id;
    }

    public void setParking_node_title(String parking_node_title) {
        this.parking_node_title = parking_node_title;
    }

    public String getParking_node_title() {
        return parking_node_title;
    }

    public void setIsNegative(String isNegative) {
        this.isNegative = isNegative;
    }

    public String getIsNegative() {
        return isNegative;
    }

    public void setPresence_date(String presence_date) {
        this.presence_date = presence_date;
    }

    public String getPresence_date() {
        return presence_date;
    }

    public void setPresence_time(String presence_time) {
        this.presence_time = presence_time;
    }

    public String getPresence_time() {
        return presence_time;
    }

    public void setPresence_status(String presence_status) {
        this.presence_status = presence_status;
    }

    public String getPresence_status() {
        return presence_status;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public String getRow() {
        return row;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    public void setLocation_title(String location_title) {
        this.location_title = location_title;
    }

    public String getLocation_title() {
        return location_title;
    }

    public void setSans_title(String sans_title) {
        this.sans_title = sans_title;
    }

    public String getSans_title() {
        return sans_title;
    }

    public void setSans_title_sub(String sans_title_sub) {
        this.sans_title_sub = sans_title_sub;
    }

    public String getSans_title_sub() {
        return sans_title_sub;
    }

    /**
     * Named getSelect rather than isSelect; returns false until set to true.
     */
    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setPattern_sub_id(String pattern_sub_id) {
        this.pattern_sub_id = pattern_sub_id;
    }

    public String getPattern_sub_id() {
        return pattern_sub_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getFamily() {
        return family;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setBusiness_title(String business_title) {
        this.business_title = business_title;
    }

    public String getBusiness_title() {
        return business_title;
    }

    public void setFileNo(String fileNo) {
        this.fileNo = fileNo;
    }

    public String getFileNo() {
        return fileNo;
    }

    public void setNosaziCode(String nosaziCode) {
        this.nosaziCode = nosaziCode;
    }

    public String getNosaziCode() {
        return nosaziCode;
    }

    public void setRenCode(String renCode) {
        this.renCode = renCode;
    }

    public String getRenCode() {
        return renCode;
    }

    public void setLat_lng(String lat_lng) {
        this.lat_lng = lat_lng;
    }

    public String getLat_lng() {
        return lat_lng;
    }

    public void setPattern_sub_title(String pattern_sub_title) {
        this.pattern_sub_title = pattern_sub_title;
    }

    public String getPattern_sub_title() {
        return pattern_sub_title;
    }
}
