/*
 * Holds one record parsed from JSON by Gson. Each @SerializedName annotation ties a private field
 * to the JSON key with that exact spelling, and Gson writes the fields directly, so the setters
 * and getters serve code that builds or reads records by hand. Every value except the two lists is
 * kept as a String, so callers parse numbers and dates themselves and get null for any key the
 * JSON lacks. The element list nests further records of this same class, so one parse can yield a
 * tree. Accessors pass list references through unchanged.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * No constructor is declared, so the implicit no-argument one is what Gson and callers use, and
 * every field starts null.
 */
public class ITEM {
    /**
     * Kept as text; when the JSON holds a number here, Gson stores its digits as a String, so ids
     * are compared as strings and "10" and "010" count as different ids.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("icons")
    private String icons;
    @SerializedName("title")
    private String title;
    @SerializedName("name")
    private String name;
    @SerializedName("link")
    private String link;
    @SerializedName("family")
    private String family;
    @SerializedName("icon")
    private String icon;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("group")
    private String group;
    /**
     * Nested records of this same class; Gson builds each array entry as a full ITEM, so the depth
     * follows the JSON, and the field is null rather than empty when the key is missing.
     */
    @SerializedName("element")
    private ArrayList<ITEM> element;
    /**
     * Entries are parsed as CAT objects; null when the key is absent.
     */
    @SerializedName("category")
    private ArrayList<CAT> category;
    /**
     * A string, not a number: code that totals or compares counts must parse it and cope with null
     * or non-digit text, since "9" sorts after "10" as text.
     */
    @SerializedName("count")
    private String count;
    @SerializedName("remained")
    private String remained;
    /**
     * count_f, count_r and count_t map to their own keys and are independent of count; setting one
     * leaves the others as they were.
     */
    @SerializedName("count_f")
    private String count_f;
    @SerializedName("count_r")
    private String count_r;
    @SerializedName("count_t")
    private String count_t;
    /**
     * Backing field for both getPrice and getPricee.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("discount")
    private String discount;
    @SerializedName("description")
    private String description;
    @SerializedName("unit")
    private String unit;
    @SerializedName("code")
    private String code;
    @SerializedName("serial_number")
    private String serial_number;
    @SerializedName("like")
    private String like;
    /**
     * price_fa and price_num come from separate keys and nothing here derives one from the other,
     * so a caller changing one must change the other itself to keep them agreeing.
     */
    @SerializedName("price_fa")
    private String price_fa;
    @SerializedName("price_num")
    private String price_num;
    @SerializedName("creation_date")
    private String creation_date;
    @SerializedName("creation_time")
    private String creation_time;
    @SerializedName("color")
    private String color;
    @SerializedName("status")
    private String status;
    @SerializedName("status_title")
    private String status_title;
    @SerializedName("number")
    private String number;
    @SerializedName("factor_id")
    private String factor_id;
    @SerializedName("status_payment")
    private String status_payment;
    @SerializedName("start_date")
    private String start_date;
    @SerializedName("end_date")
    private String end_date;
    /**
     * The receive, paid and debt amounts each come as an independent pair of a numbers string and
     * a words string.
     */
    @SerializedName("receive_price_numbers")
    private String receive_price_numbers;
    @SerializedName("receive_price_words")
    private String receive_price_words;
    /**
     * Its key is singular, unlike receive_price_numbers and debt_price_numbers, and Gson matches
     * keys exactly, so a JSON key of paid_price_numbers would leave this field null.
     */
    @SerializedName("paid_price_number")
    private String paid_price_number;
    @SerializedName("paid_price_words")
    private String paid_price_words;
    @SerializedName("debt_price_numbers")
    private String debt_price_numbers;
    @SerializedName("debt_price_words")
    private String debt_price_words;

    @SerializedName("status_color")
    private String status_color;

    /**
     * title, title_fa and title_en are separate keys; no getter falls back from one to another, so
     * an absent one reads as null.
     */
    @SerializedName("title_fa")
    private String title_fa;

    @SerializedName("title_en")
    private String title_en;

    /**
     * Setters store the given value as is, with no null or format check, and Gson does not call
     * them while parsing.
     */
    public void setDebt_price_numbers(String debt_price_numbers) {
        this.debt_price_numbers = debt_price_numbers;
    }

    public void setDebt_price_words(String debt_price_words) {
        this.debt_price_words = debt_price_words;
    }

    public void setPaid_price_number(String paid_price_number) {
        this.paid_price_number = paid_price_number;
    }

    public String getReceive_price_words() {
        return receive_price_words;
    }

    public String getReceive_price_numbers() {
        return receive_price_numbers;
    }

    public String getPaid_price_words() {
        return paid_price_words;
    }

    public void setReceive_price_words(String receive_price_words) {
        this.receive_price_words = receive_price_words;
    }

    public String getPaid_price_number() {
        return paid_price_number;
    }

    public String getDebt_price_words() {
        return debt_price_words;
    }

    public String getDebt_price_numbers() {
        return debt_price_numbers;
    }

    public void setReceive_price_numbers(String receive_price_numbers) {
        this.receive_price_numbers = receive_price_numbers;
    }

    public void setPaid_price_words(String paid_price_words) {
        this.paid_price_words = paid_price_words;
    }

    public String getStatus_color() {
        return status_color;
    }

    public void setStatus_color(String status_color) {
        this.status_color = status_color;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setFactor_id(String factor_id) {
        this.factor_id = factor_id;
    }

    public String getFactor_id() {
        return factor_id;
    }

    public String getStatus_payment() {
        return status_payment;
    }

    public void setStatus_payment(String status_payment) {
        this.status_payment = status_payment;
    }

    /**
     * Returns the raw count text, or null when the JSON had no count key.
     */
    public String getCount() {
        return count;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDiscount() {
        return discount;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public String getColor() {
        return color;
    }

    public String getStatus_title() {
        return status_title;
    }

    public void setStatus_title(String status_title) {
        this.status_title = status_title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setPrice_fa(String price_fa) {
        this.price_fa = price_fa;
    }

    public void setPrice_num(String price_num) {
        this.price_num = price_num;
    }

    public String getPrice_num() {
        return price_num;
    }

    public String getPrice_fa() {
        return price_fa;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Reads the same price field as getPrice, so both return the same value and both follow
     * setPrice.
     */
    public String getPricee() {
        return price;
    }

    public String getCode() {
        return code;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getGroup() {
        return group;
    }

    public void setRemained(String remained) {
        this.remained = remained;
    }

    public String getRemained() {
        return remained;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list appear through
     * getCategory.
     */
    public void setCategory(ArrayList<CAT> category) {
        this.category = category;
    }

    /**
     * Returns the stored list, so adding to it or removing from it changes this record.
     */
    public ArrayList<CAT> getCategory() {
        return category;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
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

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public String getIcons() {
        return icons;
    }

    public void setCount_f(String count_f) {
        this.count_f = count_f;
    }

    public String getCount_f() {
        return count_f;
    }

    public void setCount_r(String count_r) {
        this.count_r = count_r;
    }

    public String getCount_r() {
        return count_r;
    }

    public void setCount_t(String count_t) {
        this.count_t = count_t;
    }

    public String getCount_t() {
        return count_t;
    }

    /**
     * Stores the given list as the children, so the same list object stays shared with whatever
     * else holds it.
     */
    public void setElement(ArrayList<ITEM> element) {
        this.element = element;
    }

    /**
     * Returns the children or null; code walking the tree must check for null at each level before
     * iterating.
     */
    public ArrayList<ITEM> getElement() {
        return element;
    }

    public void setTitle_fa(String title_fa) {
        this.title_fa = title_fa;
    }

    public String getTitle_fa() {
        return title_fa;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Returns the link text exactly as parsed or set; nothing here checks its form.
     */
    public String getLink() {
        return link;
    }
}
