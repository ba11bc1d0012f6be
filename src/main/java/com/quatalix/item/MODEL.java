/*
 * Holds one item of a nested JSON payload that Gson fills in by matching each annotated field to
 * its key. The content, slide and products lists hold further MODEL objects, so a whole tree of
 * items can be read in one pass. The isFavourite and select fields carry no annotation, so Gson's
 * default naming uses the field names as their keys. The accessors only read and write fields,
 * except the style overload, which appends to the list. Java serialization of an instance also
 * writes the nested lists, so their element types are serialized with it.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MODEL implements Serializable {

    /**
     * The class has no declared constructor, so the default one runs this initializer first. A
     * payload without an "active" key therefore leaves the value false, while every unmapped
     * String or list stays null.
     */
    @SerializedName("active")
    private boolean active = false;

    @SerializedName("visible")
    private String visible;

    @SerializedName("s1")
    private String s1;

    @SerializedName("s2")
    private String s2;

    @SerializedName("s3")
    private String s3;

    @SerializedName("s4")
    private String s4;

    @SerializedName("s5")
    private String s5;

    @SerializedName("fav")
    private String fav;

    @SerializedName("code")
    private String code;

    @SerializedName("alias")
    private String alias;

    @SerializedName("sort")
    private String sort;

    @SerializedName("pretitle")
    private String preTitle;

    @SerializedName("users_level")
    private String users_level;

    @SerializedName("view_authentication")
    private String view_authentication;


    @SerializedName("pretitle_fa")
    private String titleFa;

    @SerializedName("grid")
    private String grid;

    @SerializedName("date")
    private String date;

    @SerializedName("percent")
    private String percent;

    /**
     * The key is matched character for character against the JSON, and the getter and setter names
     * follow its spelling.
     */
    @SerializedName("pirice_percent")
    private String pirice_percent;

    @SerializedName("price")
    private String price;

    /**
     * The JSON key "default" is a Java keyword and cannot name a field. The field is called
     * defaults while the annotation keeps the key.
     */
    @SerializedName("default")
    private String defaults;

    /**
     * Gson builds these child items recursively with the same mapping as the parent. The field
     * stays null, not empty, when the key is absent, so callers must null-check it before
     * iterating.
     */
    @SerializedName("content")
    private ArrayList<MODEL> content;

    @SerializedName("slide")
    private ArrayList<MODEL> slide;

    /**
     * The JSON key is "products" but the field and its accessors use the singular name product.
     */
    @SerializedName("products")
    private ArrayList<MODEL> product;

    /**
     * The field has no annotation, so Gson's default naming reads and writes it under the key
     * "isFavourite". It is read through getFavourite, not an is-prefixed getter.
     */
    private boolean isFavourite;

    /**
     * Also unannotated, so it maps to the key "select". It is read through getSelect.
     */
    private boolean select;

    @SerializedName("id")
    private String id;
    @SerializedName("business_node_id")
    private String business_node_id;

    @SerializedName("type")
    private String type;


    @SerializedName("param")
    private ArrayList<PARAM> param;

    @SerializedName("button")
    private ArrayList<BUTTON> button;

    @SerializedName("title")
    private String title;


    @SerializedName("icons")
    private String icons;

    @SerializedName("icons_search")
    private String icons_search;

    /**
     * The key string "catgory" is matched literally. The field and its accessors use the name
     * category.
     */
    @SerializedName("catgory")
    private ArrayList<CAT> category;

    @SerializedName("version")
    private String version;

    @SerializedName("url")
    private String url;

    @SerializedName("link")
    private String link;

    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Starts as an empty list so the single-item setStyle overload can append at once. A payload
     * with no "style" key leaves it empty rather than null.
     */
    @SerializedName("style")
    private List<STYLE_CSS> style = new ArrayList<>();

    /**
     * Kept as a String like the other numeric-looking values, so callers parse it themselves.
     */
    @SerializedName("count")
    private String count;



    public void setDefaults(String defaults) {
        this.defaults = defaults;
    }

    public String getDefaults() {
        return defaults;
    }

    public ArrayList<PARAM> getParam() {
        return param;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<BUTTON> getButton() {
        return button;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getIcons() {
        return icons;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParam(ArrayList<PARAM> param) {
        this.param = param;
    }

    public void setButton(ArrayList<BUTTON> button) {
        this.button = button;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreTitle() {
        return preTitle;
    }

    public void setPreTitle(String preTitle) {
        this.preTitle = preTitle;
    }

    public String getGrid() {
        return grid;
    }

    public void setGrid(String grid) {
        this.grid = grid;
    }

    /**
     * Stores the caller's list itself. Later calls to the single-item overload add to that same
     * list, and the caller sees the additions.
     */
    public void setStyle(List<STYLE_CSS> style) {
        this.style = style;
    }
    /**
     * Despite its name, this overload appends one entry and keeps the existing ones. For example,
     * calling it twice on a fresh item gives a list of two styles.
     */
    public void setStyle(STYLE_CSS style) {
        this.style.add(style);
    }

    /**
     * Returns the live list held by this item, so changes made through the result change this
     * item's styles.
     */
    public List<STYLE_CSS> getStyle() {
        return style;
    }

    public void setIcons_search(String icons_search) {
        this.icons_search = icons_search;
    }

    public String getIcons_search() {
        return icons_search;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setCategory(ArrayList<CAT> category) {
        this.category = category;
    }

    public ArrayList<CAT> getCategory() {
        return category;
    }

    public void setFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    /**
     * Reads the unannotated isFavourite flag, which defaults to false.
     */
    public boolean getFavourite() {
        return this.isFavourite;
    }

    public void setS1(String s1) {
        this.s1 = s1;
    }

    public String getS1() {
        return this.s1;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }

    public String getS2() {
        return this.s2;
    }

    public void setS3(String s3) {
        this.s3 = s3;
    }

    public String getS3() {
        return this.s3;
    }

    public void setS4(String s4) {
        this.s4 = s4;
    }

    public String getS4() {
        return this.s4;
    }

    public void setS5(String s5) {
        this.s5 = s5;
    }

    public String getS5() {
        return this.s5;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public String getFav() {
        return this.fav;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setView_authentication(String view_authentication) {
        this.view_authentication = view_authentication;
    }

    public String getView_authentication() {
        return this.view_authentication;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSort() {
        return this.sort;
    }


    public void setSlide(ArrayList<MODEL> slide) {
        this.slide = slide;
    }

    public ArrayList<MODEL> getSlide() {
        return this.slide;
    }
    /**
     * Writes the banner field, which is declared near the end of the class with the key "banner".
     */
    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBanner() {
        return this.banner;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCount() {
        return this.count;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean getSelect() {
        return this.select;
    }

    public void setContent(ArrayList<MODEL> content) {
        this.content = content;
    }

    public ArrayList<MODEL> getContent() {
        return this.content;
    }


    public void setTitleFa(String titleFa) {
        this.titleFa = titleFa;
    }

    public String getTitleFa() {
        return this.titleFa;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return this.date;
    }



    public void setProduct(ArrayList<MODEL> product) {
        this.product = product;
    }

    public ArrayList<MODEL> getProduct() {
        return this.product;
    }
    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getPercent() {
        return this.percent;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return this.price;
    }
    public void setPirice_percent(String pirice_percent) {
        this.pirice_percent = pirice_percent;
    }

    public String getPirice_percent() {
        return this.pirice_percent;
    }
    public void setUsers_level(String users_level) {
        this.users_level = users_level;
    }

    public String getUsers_level() {
        return this.users_level;
    }

    /**
     * Field order does not matter to Gson, so this field maps to "banner" like the ones declared
     * at the top.
     */
    @SerializedName("banner")
    private String banner;
    public void setBusiness_node_id(String business_node_id) {
        this.business_node_id = business_node_id;
    }

    public String getBusiness_node_id() {
        return this.business_node_id;
    }
}
