/*
 * Holds one record decoded by Gson from a JSON payload, with each field bound to a JSON key by
 * @SerializedName. The same type serves as a form element, with type, options, rows, columns,
 * styles, masks and range limits, and as a task with dates, location, status and counters, and it
 * can nest more TASK records in data. State is plain mutable fields with getters and setters,
 * except that a few getters replace a missing value with a default and store it, so the first read
 * can change what a later serialization writes. Several JSON keys map to fields with other names,
 * such as disabled, default, fetch and the my_task_* counters.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson fills instances by reflection through the implicit no-argument constructor, so the field
 * initializers below run before JSON values are assigned. Keys absent from the payload leave
 * object fields null and int fields 0.
 */
public class TASK {
    @SerializedName("url_online1")
    private String url_online1;
    @SerializedName("form_element_id")
    private String form_element_id;
    @SerializedName("view")
    private String view;
    @SerializedName("nodata_title")
    private String nodata_title;
    /**
     * The four style lists start as empty ArrayLists so that the single-item setter overloads can
     * append to a fresh instance. A JSON null or a list setter called with null replaces that
     * list, and after that the append overloads have no list to add to.
     */
    @SerializedName("style")
    private List<STYLE_CSS> style=new ArrayList<STYLE_CSS>();
    @SerializedName("style_options")
    private List<STYLE_CSS> style_options=new ArrayList<STYLE_CSS>();
    @SerializedName("style_label")
    private List<STYLE_CSS> style_label=new ArrayList<STYLE_CSS>();
    @SerializedName("style_input")
    private List<STYLE_CSS> style_input=new ArrayList<STYLE_CSS>();
    @SerializedName("size")
    private String size;
    /**
     * row and column have no initializer and stay null until the payload or a setter supplies
     * them, so callers must null-check getRow and getColumn.
     */
    @SerializedName("row")
    private ArrayList<OPTION> row;
    @SerializedName("column")
    private ArrayList<OPTION> column;
    @SerializedName("css_class")
    private String css_class;
    @SerializedName("page")
    private String page;
    /**
     * step is a primitive int, so a missing key reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    @SerializedName("step")
    private int step;
    @SerializedName("form_id")
    private String form_id;
    @SerializedName("options")
    private ArrayList<OPTION> options;
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("title_icon")
    private String title_icon;
    @SerializedName("name")
    private String name;
    private String list_text;
    @SerializedName("inquiry")
    private String inquiry;
    @SerializedName("url_online")
    private String url_online;
    @SerializedName("html")
    private String html;
    @SerializedName("text")
    private String text;
    @SerializedName("is_private")
    private String is_private;
    @SerializedName("name_send")
    private String name_send;
    @SerializedName("link")
    private String link;
    @SerializedName("id")
    private String id;
    @SerializedName("deleteable")
    private String deleteable;
    @SerializedName("editable")
    private String editable;
    @SerializedName("insertable")
    private String insertable;
    @SerializedName("method")
    private String method;

    public String getNodata_title() {
        return nodata_title;
    }

    public void setNodata_title(String nodata_title) {
        this.nodata_title = nodata_title;
    }

    @SerializedName("location")
    private String location;
    /**
     * The first call turns a null location into "" and stores it. Gson omits null fields by
     * default, so once this getter has run, a later toJson writes "location":"" where it would
     * have left the key out.
     */
    public String getLocation() {
        if (location == null)
            location = "";
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getList_text() {
        return list_text;
    }

    public void setList_text(String list_text) {
        this.list_text = list_text;
    }

    @SerializedName("value")
    private String value;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
    @SerializedName("js")
    private ArrayList<JS> js;
    /**
     * The JSON key is disabled, but the field and its accessors are named disable.
     */
    @SerializedName("disabled")
    private String disable;
    /**
     * A missing disabled value becomes "f" and is written back to the field. An explicit value
     * from the payload, including "", is returned unchanged.
     */
    public String getDisable() {
        if (disable == null)
            disable = "f";
        return disable;
    }

    public List<STYLE_CSS> getStyle_options() {
        return style_options;
    }
    public List<STYLE_CSS> getStyle_label() {
        return style_label;
    }
    public List<STYLE_CSS> getStyle_input() {
        return style_input;
    }
    public List<STYLE_CSS> getStyle() {
        return style;
    }
    /**
     * Replaces the whole list reference, and later appends go to the list passed in. The three
     * overloads taking a single STYLE_CSS instead add to whatever list is current.
     */
    public void setStyle_options(List<STYLE_CSS> style_options) {
        this.style_options = style_options;
    }
    /**
     * Appends one entry rather than replacing. For example, two calls on a fresh instance leave
     * style_options with two elements in call order.
     */
    public void setStyle_options(STYLE_CSS style_options) {
        this.style_options.add(style_options);
    }
    public void setStyle_label(List<STYLE_CSS> style_label) {
        this.style_label = style_label;
    }
    public void setStyle_label(STYLE_CSS style_label) {
        this.style_label.add(style_label);
    }
    public void setStyle_input(List<STYLE_CSS> style_input) {
        this.style_input = style_input;
    }
    public void setStyle_input(STYLE_CSS style_input) {
        this.style_input.add(style_input);
    }
    public void setStyle(List<STYLE_CSS> style) {
        this.style = style;
    }

    public void setDisable(String disable) {
        this.disable = disable;
    }

    public void setJs(ArrayList<JS> js) {
        this.js = js;
    }

    @SerializedName("placeholder")
    private String placeholder;
    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public ArrayList<JS> getJs() {
        return js;
    }

    @SerializedName("mask")
    private String mask;
    /**
     * The JSON key is fetch, while the field and its accessors use fetchlist.
     */
    @SerializedName("fetch")
    private ArrayList<FETCH> fetchlist;
    @SerializedName("grid")
    private String grid;
    @SerializedName("grid_input")
    private String grid_input;
    @SerializedName("grid_label")
    private String grid_label;

    public ArrayList<FETCH> getFetchlist() {
        return fetchlist;
    }

    public String getGrid_input() {
        return grid_input;
    }

    public String getGrid_label() {
        return grid_label;
    }

    public void setFetchlist(ArrayList<FETCH> fetchlist) {
        this.fetchlist = fetchlist;
    }

    public void setGrid(String grid) {
        this.grid = grid;
    }

    public String getGrid() {
        return grid;
    }

    public void setGrid_input(String grid_input) {
        this.grid_input = grid_input;
    }

    public void setGrid_label(String grid_label) {
        this.grid_label = grid_label;
    }

    @SerializedName("data_type")
    private String data_type;
    public String getData_type() {
        return data_type;
    }
    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }
    public void setData_type(String data_type) {
        this.data_type = data_type;
    }
    @SerializedName("con")
    private ArrayList<CON1> con;
    public ArrayList<CON1> getCon() {
        return con;
    }

    public void setCon(ArrayList<CON1> con) {
        this.con = con;
    }
    @SerializedName("icons")
    private String icons;
    @SerializedName("data_output")
    private String data_output;
    @SerializedName("data_input")
    private String data_input;
    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public String getData_output() {
        return data_output;
    }

    public String getData_input() {
        return data_input;
    }

    public void setData_output(String data_output) {
        this.data_output = data_output;
    }

    public void setData_input(String data_input) {
        this.data_input = data_input;
    }


    @SerializedName("user_guide")
    private String user_guide;
    @SerializedName("is_required")
    private String is_required;
    /**
     * default is a Java keyword and cannot name a field, so the JSON key default is bound to
     * defaultpath.
     */
    @SerializedName("default")
    private String defaultpath;
    @SerializedName("rating")
    private String rating;
    @SerializedName("rang_min")
    private String rang_min;
    @SerializedName("rang_max")
    private String rang_max;
    @SerializedName("priority")
    private String priority;
    @SerializedName("task")
    private String task;
    @SerializedName("data_source")
    private String data_source;
    @SerializedName("status")
    private String status;
    @SerializedName("location_lat")
    private String location_lat;
    @SerializedName("location_lon")
    private String location_lon;
    @SerializedName("description")
    private String description;
    @SerializedName("date_estimate")
    private String date_estimate;
    @SerializedName("time_end")
    private String time_end;
    @SerializedName("date_end")
    private String date_end;
    @SerializedName("time_start")
    private String time_start;
    @SerializedName("date_start")
    private String date_start;
    /**
     * These four fields are nested NOTIF objects decoded from JSON objects, not strings. Each is
     * null when its key is absent.
     */
    @SerializedName("task_status")
    private NOTIF task_status;
    @SerializedName("task_obj")
    private NOTIF task_obj;
    @SerializedName("task_type")
    private NOTIF task_type;
    @SerializedName("task_priority")
    private NOTIF task_priority;
    /**
     * count and count_all are ints, while the my_task_* and task_* counters further down are
     * Strings. A JSON number bound to one of those String fields is read as text, so callers parse
     * them before doing arithmetic.
     */
    @SerializedName("count")
    private int count;
    @SerializedName("count_all")
    private int count_all;
    @SerializedName("color")
    private String color;
    /**
     * data nests child TASK records of this same type, so one payload can hold a tree of records.
     * Each child has its own independent fields and defaults.
     */
    @SerializedName("data")
    private ArrayList<TASK> data;
    @SerializedName("answer_list")
    private ArrayList<OPTION> answer_list;
    @SerializedName("percent")
    private String percent;
    @SerializedName("type_value")
    private String type_value;
    @SerializedName("my_task_count")
    private String myTaskCount;
    @SerializedName("my_task_done_count")
    private String myTaskDoneCount;
    @SerializedName("my_task_percent")
    private String myTaskPercent;
    @SerializedName("task_count")
    private String taskCount;
    @SerializedName("task_done_count")
    private String taskDoneCount;

    public String getWorking_hours_price() {
        return working_hours_price;
    }

    public void setWorking_hours_price(String working_hours_price) {
        this.working_hours_price = working_hours_price;
    }

    @SerializedName("working_hours_price")
    private String working_hours_price;

    public String getWorking_hours() {
        return working_hours;
    }

    public void setWorking_hours(String working_hours) {
        this.working_hours = working_hours;
    }

    @SerializedName("working_hours")
    private String working_hours;

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Unlike getLocation and getDisable, this getter and getIs_required only substitute "" in the
     * returned value and leave a null field as null, so serialization is unaffected.
     */
    public String getUser_guide() {
        return user_guide==null ? "" : user_guide;
    }
    public String getIs_required() {
        return is_required==null ? "" : is_required;
    }
    public String getDefaultpath() {
        return defaultpath;
    }
    public String getRating() {
        return rating;
    }
    public String getCss_class() {
        return css_class;
    }

    /**
     * A null or empty rang_min is replaced by "0" and stored. Any other text, even whitespace or a
     * non-numeric string, is returned as is, so callers that parse it must handle a failed parse.
     */
    public String getRang_min() {
        if ((rang_min == null) || (rang_min.isEmpty()))
            rang_min = "0";
        return rang_min;
    }
    /**
     * The same rule as getRang_min, with "11" as the stored default. For example, a payload
     * without rang_max reads back "11" and, once this has been called, serializes as "11".
     */
    public String getRang_max() {
        if ((rang_max == null) || (rang_max.isEmpty()))
            rang_max= "11";
        return rang_max;
    }
    public String getPriority() {
        return priority;
    }
    public String getTask() {
        return task;
    }
    public String getData_source() {
        return data_source;
    }
    public String getStatus() {return status;}
    public String getLocation_lat() {return location_lat;}
    public String getLocation_lon() {return location_lon;}
    public String getDescription() {return description;}
    public String getDate_estimate() {return date_estimate;}
    public String getTime_end() {return time_end;}
    public String getDate_end() {return date_end;}
    public String getTime_start() {return time_start;}
    public String getDate_start() {return date_start;}
    public NOTIF getTask_status() {return task_status;}
    public NOTIF getTask_obj() {return task_obj;}
    public NOTIF getTask_type() {return task_type;}
    public NOTIF getTask_priority() {return task_priority;}

    public void setUser_guide(String user_guide) {
        this.user_guide = user_guide;
    }
    public void setIs_required(String is_required) {
        this.is_required = is_required;
    }
    public void setDefaultpath(String defaultpath) {
        this.defaultpath = defaultpath;
    }
    public void setRating(String rating) {
        this.rating = rating;
    }
    public void setCss_class(String css_class) {
        this.css_class = css_class;
    }
    public void setRang_min(String rang_min) {
        this.rang_min = rang_min;
    }
    public void setRang_max(String rang_max) {
        this.rang_max = rang_max;
    }
    public void setPriority(String priority) {
        this.priority = priority;
    }
    public void setTask(String task) {
        this.task = task;
    }
    public void setData_source(String data_source) {
        this.data_source = data_source;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public void setLocation_lat(String location_lat) {
        this.location_lat = location_lat;
    }
    public void setLocation_lon(String location_lon) {
        this.location_lon = location_lon;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setDate_estimate(String date_estimate) {
        this.date_estimate = date_estimate;
    }
    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }
    public void setDate_end(String date_end) {
        this.date_end = date_end;
    }
    public void setTime_start(String time_start) {
        this.time_start = time_start;
    }
    public void setTask_status(NOTIF task_status) {
        this.task_status = task_status;
    }
    public void setTask_obj(NOTIF task_obj) {
        this.task_obj = task_obj;
    }
    public void setTask_type(NOTIF task_type) {
        this.task_type = task_type;
    }
    public void setTask_priority(NOTIF task_priority) {
        this.task_priority = task_priority;
    }
    public void setDate_start(String date_start) {
        this.date_start = date_start;
    }


    public ArrayList<OPTION> getRow() {
        return row;
    }

    public ArrayList<OPTION> getColumn() {
        return column;
    }

    public void setRow(ArrayList<OPTION> row) {
        this.row = row;
    }

    public void setColumn(ArrayList<OPTION> column) {
        this.column = column;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
    public void setView(String view) {
        this.view = view;
    }

    public String getView() {
        return view;
    }

    public String getUrl_online1() {
        return url_online1;
    }

    public void setUrl_online1(String url_online1) {
        this.url_online1 = url_online1;
    }

    public String getTitle_icon() {
        return title_icon;
    }

    public void setTitle_icon(String title_icon) {
        this.title_icon = title_icon;
    }
    public String getDeleteable() {
        return deleteable;
    }

    public String getEditable() {
        return editable;
    }

    public String getInsertable() {
        return insertable;
    }

    public void setDeleteable(String deleteable) {
        this.deleteable = deleteable;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    public void setInsertable(String insertable) {
        this.insertable = insertable;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public ArrayList<OPTION> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<OPTION> options) {
        this.options = options;
    }

    /**
     * form_id and form_element_id are separate keys, and both setters take their value through a
     * parameter named fid.
     */
    public String getForm_id() {
        return form_id;
    }

    public void setForm_id(String fid) {
        this.form_id = fid;
    }

    public String getForm_element_id() {
        return form_element_id;
    }

    public void setForm_element_id(String fid) {
        this.form_element_id = fid;
    }

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl_online(String url_online) {
        this.url_online = url_online;
    }

    public String getUrl_online() {
        return url_online;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getHtml() {
        return html;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIs_private() {
        return is_private;
    }

    public void setIs_private(String is_private) {
        this.is_private = is_private;
    }

    public void setName_send(String name_send) {
        this.name_send = name_send;
    }

    public String getName_send() {
        return name_send;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLink() {
        return link;
    }
    boolean sourceSelect;

    private boolean select = false;

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean getSelect() {
        return select;
    }

    public String getInquiry() {
        return inquiry;
    }

    public void setInquiry(String inquiry) {
        this.inquiry = inquiry;
    }
    public void setId(String id) {
        this.id=id;
    }

    public String getId() {
        return id;
    }

    public void setCount_all(int count_all) {
        this.count_all = count_all;
    }

    public int getCount_all() {
        return count_all;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    /**
     * Stores the caller's list reference as the nested records. Later changes to that list through
     * either holder are seen by the other.
     */
    public void setData(ArrayList<TASK> data) {
        this.data = data;
    }

    public ArrayList<TASK> getData() {
        return data;
    }

    public void setUsers(ArrayList<OPTION> users) {
        this.users = users;
    }

    public ArrayList<OPTION> getUsers() {
        return users;
    }

    /**
     * users is declared after its accessors. Field order does not affect Gson binding, which is by
     * key name.
     */
    @SerializedName("users")
    private ArrayList<OPTION> users;
    public void setAnswer_list(ArrayList<OPTION> answer_list) {
        this.answer_list = answer_list;
    }
    public ArrayList<OPTION> getAnswer_list() {
        return answer_list;
    }

    public void setType_value(String type_value) {
        this.type_value = type_value;
    }
    public String getType_value() {
        return type_value;
    }

    public void setMyTaskCount(String myTaskCount) {
        this.myTaskCount = myTaskCount;
    }

    public String getMyTaskCount() {
        return myTaskCount;
    }

    public void setMyTaskDoneCount(String myTaskDoneCount) {
        this.myTaskDoneCount = myTaskDoneCount;
    }

    public String getMyTaskDoneCount() {
        return myTaskDoneCount;
    }

    public void setMyTaskPercent(String myTaskPercent) {
        this.myTaskPercent = myTaskPercent;
    }

    public String getMyTaskPercent() {
        return myTaskPercent;
    }

    public void setTaskCount(String taskCount) {
        this.taskCount = taskCount;
    }

    public String getTaskCount() {
        return taskCount;
    }

    public void setTaskDoneCount(String taskDoneCount) {
        this.taskDoneCount = taskDoneCount;
    }

    public String getTaskDoneCount() {
        return taskDoneCount;
    }
    public void setMethod(String method) {
        this.method = method;
    }
    public String getMethod() {
        return method;
    }
}
