/*
 * Holds one JSON object as a flat set of optional string values plus nested lists, with each
 * annotated field tied to its JSON key through Gson's SerializedName. A Gson parse fills the
 * fields whose keys appear and leaves the rest at their initial values. The type nests inside
 * itself through several list fields, so one parsed object can carry a tree of child objects, and
 * it also reaches ITEM and lists of TASK lists. After parsing, callers read and overwrite values
 * through getters and setters that store and return references directly, with no validation,
 * copying or cross-field logic. A Bitmap, a second string image slot and a selection flag sit
 * beside the JSON fields for use in memory.
 */
package com.quatalix.item;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gson can build this class through its implicit no-argument constructor, so field initializers
 * run before JSON values are written. Keys missing from the input keep those initial values: null
 * for every object field except contentlist, and false for select.
 */
public class OPTION {
    /**
     * Each plain String field takes its key's JSON value as text. Under Gson's default String
     * handling a JSON number or boolean is read as its text form, so 5 becomes "5" and true
     * becomes "true".
     */
    @SerializedName("path") private String path;
    @SerializedName("name") private String name;
    @SerializedName("family") private String family;
    @SerializedName("mobile") private String mobile;
    @SerializedName("model") private String model;

    /**
     * element_1 and element_2 are filled from JSON arrays of objects, and Gson builds each child
     * OPTION by the same rules as the parent, so nesting goes as deep as the input does. A missing
     * key leaves the list null rather than empty, so callers must check for null before iterating.
     */
    @SerializedName("element_1") private ArrayList<OPTION> element_1;
    @SerializedName("element_2") private ArrayList<OPTION> element_2;
    @SerializedName("element_title_1") private String element_title_1;
    @SerializedName("element_title_2") private String element_title_2;
    @SerializedName("limit_by") private String limit_by;
    @SerializedName("paragraph") private String paragraph;
    /**
     * Parsed by Gson as a nested ITEM using that type's own mapping. archive_status below is a
     * separate string and is never derived from this object.
     */
    @SerializedName("archive") private ITEM archive;
    @SerializedName("archive_status") private String archive_status;

    /**
     * column and row are independent lists, and nothing here ties their sizes together.
     * column_orientation is stored as free text and is not checked against either list.
     */
    @SerializedName("column") private ArrayList<OPTION> column;
    @SerializedName("column_orientation") private String column_orientation;
    @SerializedName("row") private ArrayList<OPTION> row;

    @SerializedName("extension") private String extension;

    @SerializedName("option_id") private String option_id;
    @SerializedName("option_title") private String option_title;

    /**
     * The JSON key lang lands in a field named language, so getLanguage and setLanguage read and
     * write what the input calls lang.
     */
    @SerializedName("lang") private String language;

    @SerializedName("rating_color") private String rating_color;
    @SerializedName("rating_model") private String rating_model;

    /**
     * Kept as raw strings: no date parsing or ordering check happens here, so an end that falls
     * before the start is stored exactly as given.
     */
    @SerializedName("date_start") private String date_start;
    @SerializedName("date_end") private String date_end;

    @SerializedName("type") private String type;
    @SerializedName("title1") private String title1;
    @SerializedName("title2") private String title2;
    @SerializedName("title3") private String title3;
    @SerializedName("cast_model") private String cast_model;

    /**
     * key and con are independent strings with no parsing or check between them.
     */
    @SerializedName("key") private String key;
    @SerializedName("con") private String con;

    @SerializedName("location_address_type") private String location_address_type;
    @SerializedName("location_address_field") private String location_address_field;
    /**
     * Another self-nested list, filled element by element like element_1 and left null when the
     * key is absent.
     */
    @SerializedName("input") private ArrayList<OPTION> input;
    @SerializedName("birth_date") private String birth_date;

    @SerializedName("inquiry") private String inquiry;

    @SerializedName("data_field") private String data_field;
    /**
     * The data_field_ group is a flat run of independent strings, each copied straight from its
     * own key. None is checked, trimmed or related to another. The national_code key in the middle
     * lacks the prefix, so its accessors are getNational_code and setNational_code.
     */
    @SerializedName("data_field_shenasname_serial") private String data_field_shenasname_serial;
    @SerializedName("data_field_file_no") private String data_field_file_no;
    @SerializedName("data_field_melli_code") private String data_field_melli_code;
    @SerializedName("data_field_address") private String data_field_address;
    @SerializedName("data_field_shenasname_seri") private String data_field_shenasname_seri;
    @SerializedName("data_field_shenasname_number") private String data_field_shenasname_number;
    @SerializedName("data_field_office_name") private String data_field_office_name;
    @SerializedName("data_field_office_code") private String data_field_office_code;
    @SerializedName("data_field_live_status") private String data_field_live_status;
    @SerializedName("data_field_last_name") private String data_field_last_name;
    @SerializedName("data_field_gender") private String data_field_gender;
    @SerializedName("data_field_first_name") private String data_field_first_name;
    @SerializedName("data_field_father_name") private String data_field_father_name;
    @SerializedName("data_field_moteghazi_mobile") private String data_field_moteghazi_mobile;
    /**
     * The JSON key and the accessor names both use the spelling owenr. Input must carry that exact
     * key for this field to be filled; a key spelled owner_family would be ignored.
     */
    @SerializedName("data_field_owenr_family") private String data_field_owenr_family;
    @SerializedName("data_field_owner_name") private String data_field_owner_name;
    @SerializedName("data_field_owner_mobile") private String data_field_owner_mobile;
    @SerializedName("data_field_pelak_sabti") private String data_field_pelak_sabti;
    @SerializedName("data_field_registration_date") private String data_field_registration_date;
    @SerializedName("data_field_registration_no") private String data_field_registration_no;
    @SerializedName("national_code") private String national_code;
    @SerializedName("data_field_fax") private String data_field_fax;
    @SerializedName("data_field_email") private String data_field_email;
    @SerializedName("data_field_mobile") private String data_field_mobile;
    @SerializedName("data_field_postal_code") private String data_field_postal_code;
    @SerializedName("data_field_tax_number") private String data_field_tax_number;
    @SerializedName("data_field_status") private String data_field_status;
    @SerializedName("data_field_tel") private String data_field_tel;
    @SerializedName("data_field_title") private String data_field_title;

    /**
     * The routing_ values are single strings. A latlng pair is stored as one piece of text and is
     * not split or parsed into numbers here.
     */
    @SerializedName("routing_space") private String routing_space;
    @SerializedName("routing_origin_latlng") private String routing_origin_latlng;
    @SerializedName("routing_origin_address") private String routing_origin_address;
    @SerializedName("routing_destination_latlng") private String routing_destination_latlng;
    @SerializedName("routing_destination_address") private String routing_destination_address;

    /**
     * Filled from a JSON array of arrays, giving a list of rows of TASK objects. Rows may differ
     * in length, and a missing key leaves the whole field null rather than an empty list.
     */
    @SerializedName("fields") private List<List<TASK>> fields;

    /**
     * There is a getter but no setter. Outside Gson parsing this value stays at whatever the JSON
     * supplied, or null.
     */
    @SerializedName("deleted") private String deleted;

    /**
     * Coordinates are kept as text. Any conversion to numbers is left to callers, so a non-numeric
     * value only shows up as a problem there.
     */
    @SerializedName("origin_lat") private String origin_lat;
    @SerializedName("origin_lan") private String origin_lan;
    @SerializedName("destination_lat") private String destination_lat;
    @SerializedName("destination_lan") private String destination_lan;

    /**
     * icon comes from the key icon. The separate icons field further down comes from the key
     * icons, and setIcons writes that field, not this one.
     */
    @SerializedName("icon") private String icon;
    /**
     * users is a self-nested list like element_1, so each entry carries the full set of OPTION
     * fields.
     */
    @SerializedName("users") private ArrayList<OPTION> users;
    @SerializedName("color") private String color;

    /**
     * optional is another self-nested list, left null when its key is absent.
     */
    @SerializedName("optional") private ArrayList<OPTION> optional;
    @SerializedName("description") private String description;
    @SerializedName("working_hours") private String working_hours;

    @SerializedName("creation_date") private String creation_date;
    @SerializedName("creation_time") private String creation_time;
    @SerializedName("creator") private String creator;
    @SerializedName("creator_full_name") private String creator_full_name;
    /**
     * editable and deleteable are strings rather than booleans, so any permission test on them
     * must compare text.
     */
    @SerializedName("editable") private String editable;
    @SerializedName("deleteable") private String deleteable;
    @SerializedName("task_type_title") private String task_type_title;

    /**
     * Each entry is a full OPTION, so it can carry the operation, search_field_type,
     * search_type_fa, value1, task_type_id and date_option keys declared just below.
     */
    @SerializedName("filters") private ArrayList<OPTION> filters;

    @SerializedName("operation") private String operation;
    @SerializedName("search_field_type") private String search_field_type;
    @SerializedName("search_type_fa") private String search_type_fa;
    @SerializedName("value1") private String value1;
    @SerializedName("task_type_id") private String task_type_id;
    @SerializedName("date_option") private String date_option;

    @SerializedName("title") private String title;
    @SerializedName("value") private String value;
    /**
     * default is a reserved word in Java, so that key is stored in defaultpath and read through
     * getDefaultpath. The key default1 goes to defaultpath1 the same way.
     */
    @SerializedName("default") private String defaultpath;
    @SerializedName("default1") private String defaultpath1;
    /**
     * disabled is a string, not a boolean, and no method here interprets it.
     */
    @SerializedName("disabled") private String disabled;
    @SerializedName("icons") private String icons;
    @SerializedName("id") private String id;
    @SerializedName("related") private String related;
    @SerializedName("content") private String content;
    /**
     * Starts as a mutable list of 100 copies of "f". The ArrayList wrapper is what allows set and
     * add, since the list from Collections.nCopies is immutable. Input without the contentlist key
     * keeps these 100 entries. Input with the key replaces the whole list, so its size then
     * matches the JSON array, e.g. 3 for a three-element array, and an explicit JSON null leaves
     * the field null.
     */
    @SerializedName("contentlist") private List<String> contentlist = new ArrayList<>(Collections.nCopies(100, "f"));
    @SerializedName("file") private String file;
    @SerializedName("link") private String link;
    /**
     * sender and sender_value have getters only. They change only through parsing.
     */
    @SerializedName("sender") private String sender;
    @SerializedName("sender_value") private String sender_value;

    /**
     * content and contentlist are separate fields, so setting one never touches the other.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setDefaultpath1(String defaultpath1) {
        this.defaultpath1 = defaultpath1;
    }

    public String getDefaultpath1() {
        return defaultpath1;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getDisabled() {
        return disabled;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The parameter is named icon, but the value goes into icons, the field behind the JSON key
     * icons. setIcon further down writes the other field.
     */
    public void setIcons(String icon) {
        this.icons = icon;
    }

    public String getIcons() {
        return icons;
    }

    /**
     * Has no SerializedName, so under Gson's defaults any mapping uses the bare field name bitmap.
     * It is set and read through setBitmap and getBitmap.
     */
    private Bitmap bitmap;
    /**
     * bitmap1 is a String held apart from bitmap. No method converts between the two, so they can
     * disagree.
     */
    private String bitmap1;

    public void setDefaultpath(String defaultpath) {
        this.defaultpath = defaultpath;
    }

    public String getDefaultpath() {
        return defaultpath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }


    /**
     * Package-private with no annotation, and false until setSelect changes it. Its getter is
     * named getSelect rather than isSelect.
     */
    boolean select;

    /**
     * Returns the stored list itself, so a change such as set(0, x) alters this object's contents.
     * An index must stay below the current size, which is 100 unless the list was replaced.
     */
    public List<String> getContentlist() {
        return contentlist;
    }

    public String getRelated() {
        return related;
    }

    public void setRelated(String related) {
        this.related = related;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes are seen here.
     * Passing null makes getContentlist return null instead of the 100-entry default.
     */
    public void setContentlist(List<String> contentlist) {
        this.contentlist = contentlist;
    }

    public String getContent() {
        return content;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Replaces the whole nested ITEM. archive_status is not updated to match.
     */
    public void setArchive(ITEM archive) {
        this.archive = archive;
    }

    public ITEM getArchive() {
        return archive;
    }

    public void setArchive_status(String archive_status) {
        this.archive_status = archive_status;
    }

    public String getArchive_status() {
        return archive_status;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public String getSender() {
        return sender;
    }

    public String getSender_value() {
        return sender_value;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }

    /**
     * Only this setter and the default value decide the flag, since no JSON key is annotated for
     * it.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean getSelect() {
        return select;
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

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Keeps the given Bitmap reference as is. Nothing here copies or recycles the previous image.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    /**
     * Stores the list reference as is, so later edits to the caller's list show through
     * getElement_1.
     */
    public void setElement_1(ArrayList<OPTION> element_1) {
        this.element_1 = element_1;
    }

    public ArrayList<OPTION> getElement_1() {
        return element_1;
    }

    public void setElement_2(ArrayList<OPTION> element_2) {
        this.element_2 = element_2;
    }

    public ArrayList<OPTION> getElement_2() {
        return element_2;
    }

    public void setElement_title_1(String element_title_1) {
        this.element_title_1 = element_title_1;
    }

    public String getElement_title_1() {
        return element_title_1;
    }

    public void setElement_title_2(String element_title_2) {
        this.element_title_2 = element_title_2;
    }

    public String getElement_title_2() {
        return element_title_2;
    }

    public void setLimit_by(String limit_by) {
        this.limit_by = limit_by;
    }

    public String getLimit_by() {
        return limit_by;
    }

    public void setColumn_orientation(String column_orientation) {
        this.column_orientation = column_orientation;
    }

    public String getColumn_orientation() {
        return column_orientation;
    }

    public void setParagraph(String paragraph) {
        this.paragraph = paragraph;
    }

    public String getParagraph() {
        return paragraph;
    }

    /**
     * Column and row setters are independent; replacing one leaves the other list and
     * column_orientation untouched.
     */
    public void setColumn(ArrayList<OPTION> column) {
        this.column = column;
    }

    public ArrayList<OPTION> getColumn() {
        return column;
    }

    public void setRow(ArrayList<OPTION> row) {
        this.row = row;
    }

    public ArrayList<OPTION> getRow() {
        return row;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    public void setOption_id(String option_id) {
        this.option_id = option_id;
    }

    public String getOption_id() {
        return option_id;
    }

    public void setOption_title(String option_title) {
        this.option_title = option_title;
    }

    public String getOption_title() {
        return option_title;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public void setRating_color(String rating_color) {
        this.rating_color = rating_color;
    }

    public String getRating_color() {
        return rating_color;
    }

    public void setRating_model(String rating_model) {
        this.rating_model = rating_model;
    }

    public String getRating_model() {
        return rating_model;
    }

    public void setDate_start(String date_start) {
        this.date_start = date_start;
    }

    public String getDate_start() {
        return date_start;
    }

    public void setDate_end(String date_end) {
        this.date_end = date_end;
    }

    public String getDate_end() {
        return date_end;
    }


    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle3(String title3) {
        this.title3 = title3;
    }

    public String getTitle3() {
        return title3;
    }


    public void setCast_model(String cast_model) {
        this.cast_model = cast_model;
    }

    public String getCast_model() {
        return cast_model;
    }


    public void setLocation_address_type(String location_address_type) {
        this.location_address_type = location_address_type;
    }

    public String getLocation_address_type() {
        return location_address_type;
    }


    public void setLocation_address_field(String location_address_field) {
        this.location_address_field = location_address_field;
    }

    public String getLocation_address_field() {
        return location_address_field;
    }

    public void setInput(ArrayList<OPTION> input) {
        this.input = input;
    }

    public ArrayList<OPTION> getInput() {
        return input;
    }


    public void setInquiry(String inquiry) {
        this.inquiry = inquiry;
    }

    public String getInquiry() {
        return inquiry;
    }


    public void setData_field(String data_field) {
        this.data_field = data_field;
    }

    public String getData_field() {
        return data_field;
    }

    public void setData_field_shenasname_serial(String data_field_shenasname_serial) {
        this.data_field_shenasname_serial = data_field_shenasname_serial;
    }

    public String getData_field_shenasname_serial() {
        return data_field_shenasname_serial;
    }

    public void setData_field_file_no(String data_field_file_no) {
        this.data_field_file_no = data_field_file_no;
    }

    public String getData_field_file_no() {
        return data_field_file_no;
    }

    public void setData_field_melli_code(String data_field_melli_code) {
        this.data_field_melli_code = data_field_melli_code;
    }

    public String getData_field_melli_code() {
        return data_field_melli_code;
    }

    public void setData_field_address(String data_field_address) {
        this.data_field_address = data_field_address;
    }

    public String getData_field_address() {
        return data_field_address;
    }

    public void setData_field_shenasname_seri(String data_field_shenasname_seri) {
        this.data_field_shenasname_seri = data_field_shenasname_seri;
    }

    public String getData_field_shenasname_seri() {
        return data_field_shenasname_seri;
    }

    public void setData_field_shenasname_number(String data_field_shenasname_number) {
        this.data_field_shenasname_number = data_field_shenasname_number;
    }

    public String getData_field_shenasname_number() {
        return data_field_shenasname_number;
    }

    public void setData_field_office_name(String data_field_office_name) {
        this.data_field_office_name = data_field_office_name;
    }

    public String getData_field_office_name() {
        return data_field_office_name;
    }

    public void setData_field_office_code(String data_field_office_code) {
        this.data_field_office_code = data_field_office_code;
    }

    public String getData_field_office_code() {
        return data_field_office_code;
    }

    public void setData_field_live_status(String data_field_live_status) {
        this.data_field_live_status = data_field_live_status;
    }

    public String getData_field_live_status() {
        return data_field_live_status;
    }

    public void setData_field_last_name(String data_field_last_name) {
        this.data_field_last_name = data_field_last_name;
    }

    public String getData_field_last_name() {
        return data_field_last_name;
    }

    public void setData_field_gender(String data_field_gender) {
        this.data_field_gender = data_field_gender;
    }

    public String getData_field_gender() {
        return data_field_gender;
    }

    public void setData_field_first_name(String data_field_first_name) {
        this.data_field_first_name = data_field_first_name;
    }

    public String getData_field_first_name() {
        return data_field_first_name;
    }

    public void setData_field_father_name(String data_field_father_name) {
        this.data_field_father_name = data_field_father_name;
    }

    public String getData_field_father_name() {
        return data_field_father_name;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setData_field_moteghazi_mobile(String data_field_moteghazi_mobile) {
        this.data_field_moteghazi_mobile = data_field_moteghazi_mobile;
    }

    public String getData_field_moteghazi_mobile() {
        return data_field_moteghazi_mobile;
    }

    public void setData_field_owenr_family(String data_field_owenr_family) {
        this.data_field_owenr_family = data_field_owenr_family;
    }

    public String getData_field_owenr_family() {
        return data_field_owenr_family;
    }

    public void setData_field_owner_name(String data_field_owner_name) {
        this.data_field_owner_name = data_field_owner_name;
    }

    public String getData_field_owner_name() {
        return data_field_owner_name;
    }

    public void setData_field_owner_mobile(String data_field_owner_mobile) {
        this.data_field_owner_mobile = data_field_owner_mobile;
    }

    public String getData_field_owner_mobile() {
        return data_field_owner_mobile;
    }

    public void setData_field_pelak_sabti(String data_field_pelak_sabti) {
        this.data_field_pelak_sabti = data_field_pelak_sabti;
    }

    public String getData_field_pelak_sabti() {
        return data_field_pelak_sabti;
    }

    public void setData_field_registration_date(String data_field_registration_date) {
        this.data_field_registration_date = data_field_registration_date;
    }

    public String getData_field_registration_date() {
        return data_field_registration_date;
    }

    public void setData_field_registration_no(String data_field_registration_no) {
        this.data_field_registration_no = data_field_registration_no;
    }

    public String getData_field_registration_no() {
        return data_field_registration_no;
    }

    public void setNational_code(String national_code) {
        this.national_code = national_code;
    }

    public String getNational_code() {
        return national_code;
    }

    public void setData_field_fax(String data_field_fax) {
        this.data_field_fax = data_field_fax;
    }

    public String getData_field_fax() {
        return data_field_fax;
    }

    public void setData_field_email(String data_field_email) {
        this.data_field_email = data_field_email;
    }

    public String getData_field_email() {
        return data_field_email;
    }

    public void setData_field_mobile(String data_field_mobile) {
        this.data_field_mobile = data_field_mobile;
    }

    public String getData_field_mobile() {
        return data_field_mobile;
    }

    public void setData_field_postal_code(String data_field_postal_code) {
        this.data_field_postal_code = data_field_postal_code;
    }

    public String getData_field_postal_code() {
        return data_field_postal_code;
    }

    public void setData_field_tax_number(String data_field_tax_number) {
        this.data_field_tax_number = data_field_tax_number;
    }

    public String getData_field_tax_number() {
        return data_field_tax_number;
    }

    public void setData_field_status(String data_field_status) {
        this.data_field_status = data_field_status;
    }

    public String getData_field_status() {
        return data_field_status;
    }

    public void setData_field_tel(String data_field_tel) {
        this.data_field_tel = data_field_tel;
    }

    public String getData_field_tel() {
        return data_field_tel;
    }

    public void setData_field_title(String data_field_title) {
        this.data_field_title = data_field_title;
    }

    public String getData_field_title() {
        return data_field_title;
    }


    public void setRouting_space(String routing_space) {
        this.routing_space = routing_space;
    }

    public String getRouting_space() {
        return routing_space;
    }

    public void setRouting_origin_latlng(String routing_origin_latlng) {
        this.routing_origin_latlng = routing_origin_latlng;
    }

    public String getRouting_origin_latlng() {
        return routing_origin_latlng;
    }

    public void setRouting_origin_address(String routing_origin_address) {
        this.routing_origin_address = routing_origin_address;
    }

    public String getRouting_origin_address() {
        return routing_origin_address;
    }

    public void setRouting_destination_latlng(String routing_destination_latlng) {
        this.routing_destination_latlng = routing_destination_latlng;
    }

    public String getRouting_destination_latlng() {
        return routing_destination_latlng;
    }

    public void setRouting_destination_address(String routing_destination_address) {
        this.routing_destination_address = routing_destination_address;
    }

    public String getRouting_destination_address() {
        return routing_destination_address;
    }

    /**
     * Stores the outer list by reference, and its inner rows stay shared with the caller as well.
     */
    public void setFields(List<List<TASK>> fields) {
        this.fields = fields;
    }

    public List<List<TASK>> getFields() {
        return fields;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setOrigin_lat(String origin_lat) {
        this.origin_lat = origin_lat;
    }

    public String getOrigin_lat() {
        return origin_lat;
    }

    public void setOrigin_lan(String origin_lan) {
        this.origin_lan = origin_lan;
    }

    public String getOrigin_lan() {
        return origin_lan;
    }

    public void setDestination_lat(String destination_lat) {
        this.destination_lat = destination_lat;
    }

    public String getDestination_lat() {
        return destination_lat;
    }

    public void setDestination_lan(String destination_lan) {
        this.destination_lan = destination_lan;
    }

    public String getDestination_lan() {
        return destination_lan;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Replaces the whole users list by reference, with no merging of existing entries.
     */
    public void setUsers(ArrayList<OPTION> users) {
        this.users = users;
    }

    public ArrayList<OPTION> getUsers() {
        return users;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setOptional(ArrayList<OPTION> optional) {
        this.optional = optional;
    }

    public ArrayList<OPTION> getOptional() {
        return optional;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setWorking_hours(String working_hours) {
        this.working_hours = working_hours;
    }

    public String getWorking_hours() {
        return working_hours;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator_full_name(String creator_full_name) {
        this.creator_full_name = creator_full_name;
    }

    public String getCreator_full_name() {
        return creator_full_name;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    public String getEditable() {
        return editable;
    }

    public void setDeleteable(String deleteable) {
        this.deleteable = deleteable;
    }

    public String getDeleteable() {
        return deleteable;
    }

    public void setTask_type_title(String task_type_title) {
        this.task_type_title = task_type_title;
    }

    public String getTask_type_title() {
        return task_type_title;
    }

    /**
     * Replaces the filter list by reference. Null is accepted, and getFilters then returns null.
     */
    public void setFilters(ArrayList<OPTION> filters) {
        this.filters = filters;
    }

    public ArrayList<OPTION> getFilters() {
        return filters;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public String getCon() {
        return con;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }

    public void setSearch_field_type(String search_field_type) {
        this.search_field_type = search_field_type;
    }

    public String getSearch_field_type() {
        return search_field_type;
    }

    public void setSearch_type_fa(String search_type_fa) {
        this.search_type_fa = search_type_fa;
    }

    public String getSearch_type_fa() {
        return search_type_fa;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue1() {
        return value1;
    }

    public void setTask_type_id(String task_type_id) {
        this.task_type_id = task_type_id;
    }

    public String getTask_type_id() {
        return task_type_id;
    }

    /**
     * Writes only the string slot. bitmap keeps its own value.
     */
    public void setBitmap1(String bitmap1) {
        this.bitmap1 = bitmap1;
    }

    public String getBitmap1() {
        return bitmap1;
    }

    public void setDate_option(String date_option) {
        this.date_option = date_option;
    }

    public String getDate_option() {
        return date_option;
    }
}
