/*
 * Keeps a shop's product, category, branch, payment, factor, user and card data in one SQLite file
 * that starts as a copy of the packaged asset. prepareDatabase copies that asset into app-private
 * storage only when no file is there yet, and every other method opens that file by path, runs one
 * query or write, and returns text, a list, a map or a JSON array built from cursor rows. Rows are
 * linked by id columns: products_set joins products to categories, products_node_attachment holds
 * product images, factor_sub holds factor lines and payment rows point back to a factor through
 * modules_id. prepareDatabase must run before any query, because the helper callbacks create no
 * tables. Many methods call others, so one call can open the same file several times in turn.
 */
package com.quatalix.function;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SQLiteOpenHelper only for its constructor: onCreate and onUpgrade are empty, and none of
 * these methods calls getReadableDatabase or getWritableDatabase. Instead every method opens the
 * file at pathToSaveDBFile itself with SQLiteDatabase.openDatabase in read-write mode.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "MyDB";

    // Database Asset
    private static final String DATABASE_ASSET = "points4.sqlite";

    /**
     * Absolute path of the working copy: the app files directory, a slash, then DATABASE_NAME. It
     * is set once in the constructor and read by the existence check, the copy and every
     * openDatabase call.
     */
    private String pathToSaveDBFile;
    /**
     * Kept so that copyDataBase can reach the asset manager and getTaxValue can read shared
     * preferences.
     */
    private final Context myContext;

    /**
     * Only computes the path; it neither checks for nor copies the file, so prepareDatabase must
     * still run before the first query. If getFilesDir returns /x/files, the path becomes
     * /x/files/MyDB.
     */
    public DatabaseHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
        pathToSaveDBFile = new StringBuffer(context.getFilesDir().getAbsolutePath()).append("/").append(DATABASE_NAME).toString();
        Log.e("pathToSaveDBFile",pathToSaveDBFile);
    }

    /**
     * Left empty because the schema and starting rows come from the copied asset, not from SQL run
     * here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Also empty: raising DATABASE_VERSION changes nothing in the copied file, since that file is
     * opened directly by path and not through this helper.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Copies the asset only when no file exists at the target path, so repeated calls keep every
     * row the app has written since the first copy. An IOException from the copy is only logged,
     * so the caller receives no signal that the file may be missing.
     */
    public void prepareDatabase() {

        if(checkDataBase()) {
            Log.e(TAG, "Database exists.");
        }else {
            try {
                copyDataBase();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Tests only whether a file exists at the path; it does not open the file or look at its
     * tables, so any existing file counts as a ready database.
     */
    private boolean checkDataBase() {

        boolean checkDB = false;

        try {
            File file = new File(pathToSaveDBFile);
            checkDB = file.exists();
        } catch (SQLiteException e) {
            Log.e(TAG, e.getMessage());
        }

        return checkDB;
    }

    /**
     * Streams the asset points4.sqlite byte for byte into pathToSaveDBFile in 1024-byte chunks.
     * Example: a 2500-byte asset is written in reads of 1024, 1024 and 452 bytes, and the next
     * read returns -1, which ends the loop.
     */
    private void copyDataBase() throws IOException {

        // FileOutputStream creates the target or truncates it to zero length before any byte is
        // read from the asset.
        OutputStream checkDB = new FileOutputStream(pathToSaveDBFile);
        InputStream myInput = myContext.getAssets().open(DATABASE_ASSET);

        // transfer bytes from the inputFile to the outputFile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            checkDB.write(buffer, 0, length);
        }

        myInput.close();
        checkDB.flush();
        checkDB.close();
    }

    /**
     * Returns the categories of one con value in ascending sort order, one JSON object per row
     * with id, title and icons. con is bound as a parameter, and this method closes the database
     * before returning.
     */
    public JSONArray getAllCategory(String con) throws JSONException {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select * from products_category where con=? ORDER BY sort";
        Log.e("query", list);
        JSONArray data = new JSONArray();
        Cursor c = db.rawQuery(list, new String[]{con});
        if (c.moveToFirst()) {
            do {
                JSONObject object = new JSONObject();
                object.put("id", c.getString(c.getColumnIndex("id")));
                object.put("title", c.getString(c.getColumnIndex("title")));
                object.put("icons", c.getString(c.getColumnIndex("icons")));
                data.put(object);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return data;
    }

    /**
     * Lists every category title in table order with no filter; icons is selected but only title
     * goes into the list.
     */
    public List<String> getCategorys() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select title,icons from products_category ";
        Log.e("query", list);
        List<String> data = new ArrayList<>();
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                data.add(c.getString(c.getColumnIndex("title")));
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Same as the no-argument form, but limited to one con and ordered by sort, the same filter
     * and order that getAllCategory(con) uses.
     */
    public List<String> getCategorys(String con) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select title,icons from products_category where con=? ORDER BY sort";
        Log.e("query", list);
        List<String> data = new ArrayList<>();
        Cursor c = db.rawQuery(list, new String[]{con});
        if (c.moveToFirst()) {
            do {
                data.add(c.getString(c.getColumnIndex("title")));
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Collects the distinct con values that appear on product nodes, not the rows of products_con,
     * so a branch that no product references does not appear.
     */
    public List<String> getCons() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select distinct con from products_node ";
        Log.e("query", list);
        List<String> data = new ArrayList<>();
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                data.add(c.getString(c.getColumnIndex("con")));
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Looks up a category id by exact title. The loop overwrites id for each match, so with
     * duplicate titles the last row in cursor order wins; with no match the result is an empty
     * string.
     */
    public String getCategoryId(String title) {

        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select id from products_category where title = ?";
        Log.e("querygetCategoryId", list);
        String id = "";
        Cursor c = db.rawQuery(list, new String[]{title});
        if (c.moveToFirst()) {
            do {
                id = c.getString(c.getColumnIndex("id"));
            } while (c.moveToNext());
        }
        c.close();
        return id;
    }

    /**
     * Same lookup keyed on id2, the column AddCategory fills and categoryRemoveId2 blanks; an
     * empty string means no category has that id2.
     */
    public String getCategoryIdWithId2(String id2) {

        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select id from products_category where id2 = ?";
        Log.e("query", list);
        String id = "";
        Cursor c = db.rawQuery(list, new String[]{id2});
        if (c.moveToFirst()) {
            do {
                id = c.getString(c.getColumnIndex("id"));
            } while (c.moveToNext());
        }
        c.close();
        return id;
    }

    /**
     * Maps each unit title to its integer id. Duplicate titles collapse to one key, and the later
     * row's id replaces the earlier one.
     */
    public HashMap<String, Integer> getUnitTypes() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select * from products_unit ";
        Log.e("query", list);
        HashMap<String, Integer> data = new HashMap<>();
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                data.put(c.getString(c.getColumnIndex("title")), c.getInt(c.getColumnIndex("id")));
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Returns unit titles in table order, unlike the key set of getUnitTypes, which a HashMap
     * keeps in no defined order.
     */
    public ArrayList<String> getUnitTitles() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select title from products_unit ";
        Log.e("query", list);
        ArrayList<String> data = new ArrayList<String>();
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                data.add(c.getString(c.getColumnIndex("title")));
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Builds one JSON object per line of a factor and renames columns for the caller: price
     * becomes final_price, price_unit becomes price, discount_all becomes final_discount, and
     * count is copied into both count and order. The icon is looked up separately for each line.
     */
    public JSONArray getAllFactorSub(int id) throws JSONException {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select * from factor_sub where factor_id ='" + id + "'";
        Log.e("query", list);
        JSONArray data = new JSONArray();
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                JSONObject object = new JSONObject();
                object.put("id", c.getString(c.getColumnIndex("id")));
                object.put("final_price", c.getString(c.getColumnIndex("price")));
                object.put("price_old", c.getString(c.getColumnIndex("price_old")));
                object.put("price", c.getString(c.getColumnIndex("price_unit")));
                object.put("count", c.getString(c.getColumnIndex("count")));
                object.put("order", c.getString(c.getColumnIndex("count")));
                object.put("title", c.getString(c.getColumnIndex("title")));
                object.put("final_tax", c.getString(c.getColumnIndex("final_tax")));
                object.put("final_discount", c.getString(c.getColumnIndex("discount_all")));
                object.put("final_price_all", c.getString(c.getColumnIndex("final_price_all")));
                // getProductIcon finds the product by the line's title, not by its type_id, so a
                // line whose title matches no product leaves the product id empty and normally
                // finds no icon.
                object.put("icon", getProductIcon(c.getString(c.getColumnIndex("title"))));
                data.put(object);
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Returns the price of one factor as text, the string 0 when no factor has that id, or null
     * when the column itself is NULL.
     */
    public String getPrice(int id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select price from factor where id ='" + id + "'";
        Log.e("query", list);
        String data = "0";
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                data = c.getString(c.getColumnIndex("price"));
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Same pattern as getPrice for price_discount: the string 0 when the factor is absent.
     */
    public String getDiscount(int id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select price_discount from factor where id ='" + id + "'";
        Log.e("query", list);
        String data = "0";
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                data = c.getString(c.getColumnIndex("price_discount"));
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Same pattern for business_node_id, again defaulting to the string 0.
     */
    public String getBusinessNodeId(int id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select business_node_id from factor where id ='" + id + "'";
        Log.e("query", list);
        String data = "0";
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                data = c.getString(c.getColumnIndex("business_node_id"));
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Same pattern for price_tax, defaulting to the string 0.
     */
    public String getTax(int id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select price_tax from factor where id ='" + id + "'";
        Log.e("query", list);
        String data = "0";
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                data = c.getString(c.getColumnIndex("price_tax"));
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Filtered, paged product search. Each active filter appends a clause that starts with " AND"
     * to query and, where it takes caller text, adds a bound value to args in the same order as
     * its placeholders. Rows whose count is '0' are always left out, even when countFilter is
     * empty. Each row becomes a JSON object with its columns, a one-element store array, an
     * optional weight, its attachment list and, when an attachment exists, icon set to the first
     * file.
     */
    public JSONArray getAllNode(String con, int pageToken, String title, String code,
                                String categoryId, String countFilter, String readyFilter,
                                String altCode, String weightValue) throws JSONException {

        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);

        String query = "";

        // readyFilter and countFilter act only when they equal t; any other value, empty or not,
        // adds nothing. Inside this branch readyFilter is t, so the literal written into the SQL
        // is always ready like 't'.
        if (readyFilter.length() > 0) {

            if (readyFilter.equals("t")) {
                query = query + " AND ready like '" + readyFilter + "'";
            }
        }

        if (countFilter.length() > 0) {
            if (countFilter.equals("t")) {
                query = query + " AND count != '0'";
            }
        }

        List<String> args = new ArrayList<>();

        // With both title and code a row matches on either: title as a substring through %title%,
        // or code exactly. Example: title tea and code 123 bind %tea% and then 123. When title and
        // code are both set, altCode is ignored.
        if (title.length() > 0 && code.length() > 0) {
            query = query + " AND ( title like ? OR code = ? )";
            args.add("%" + title + "%");
            args.add(code);
        } else if (code.length() > 0) {
            // With only code given, a non-null altCode is tried as a second exact code, so a
            // product matches under either code.
            if (altCode != null) {
                query = query + " AND (code = ? OR code= ?)";
                args.add(code);
                args.add(altCode);
            } else {
                query = query + " AND (code = ? )";
                args.add(code);
            }
        } else if (title.length() > 0) {
            query = query + " AND ( title like ?)";
            args.add("%" + title + "%");
        }

        // The category filter goes through the products_set link table, so a product linked to
        // several categories matches any one of them.
        if (categoryId.length() > 0) {
            query = query + " AND id IN (SELECT products_node_id FROM products_set WHERE products_category_id = ?)";
            args.add(categoryId);
        }

        if (con.length() > 0) {
            query = query + " AND con = ?";
            args.add(con);
        }

        // Added last and without a condition, so query is never empty and the where branch below
        // always runs.
        query = query + " AND count != '0'";

        String list = " select * from products_node";
        if (query.length() > 0) {
            // substring(4) removes the leading " AND" (a space and three letters) that every
            // clause starts with. Example: " AND count != '0'" becomes " count != '0'".
            list = list + " where " + query.substring(4);
        }

        // Pages hold 25 rows: pageToken 0 starts at offset 0 and pageToken 3 starts at offset 75.
        int limit = 25;
        int offset = (0 + (pageToken * limit));
        list = list + " limit " + limit + " offset " + offset;

        Log.e("query", list);
        JSONArray data = new JSONArray();
        // args lines up with the ? placeholders because every clause adds its values in the same
        // order it adds its text.
        Cursor c = db.rawQuery(list, args.toArray(new String[0]));
        if (c.moveToFirst()) {
            do {
                JSONObject object = new JSONObject();
                // store always holds exactly one object, which repeats price, ready, price_old,
                // count and the discount column under the key price_discount.
                JSONArray pricr_data = new JSONArray();
                JSONObject store_new = new JSONObject();
                store_new.put("price", c.getString(c.getColumnIndex("price")));
                store_new.put("ready", c.getString(c.getColumnIndex("ready")));
                store_new.put("price_old", c.getString(c.getColumnIndex("price_old")));
                store_new.put("price_discount", c.getString(c.getColumnIndex("discount")));
                store_new.put("count", c.getString(c.getColumnIndex("count")));
                pricr_data.put(store_new);
                object.put("id", c.getString(c.getColumnIndex("id")));
                object.put("title", c.getString(c.getColumnIndex("title")));
                object.put("price_discount", c.getString(c.getColumnIndex("discount")));
                object.put("unit_title", c.getString(c.getColumnIndex("unit_title")));
                object.put("unit_type", c.getString(c.getColumnIndex("unit_type")));
                object.put("status", c.getString(c.getColumnIndex("status")));
                object.put("count", c.getString(c.getColumnIndex("count")));
                object.put("price", c.getString(c.getColumnIndex("price")));
                object.put("code", c.getString(c.getColumnIndex("code")));
                object.put("price_old", c.getString(c.getColumnIndex("price_old")));
                object.put("ready", c.getString(c.getColumnIndex("ready")));
                object.put("discount", c.getString(c.getColumnIndex("discount")));
                object.put("tax_status", c.getString(c.getColumnIndex("tax_status")));
                object.put("con", c.getString(c.getColumnIndex("con")));
                object.put("store", pricr_data);
                // weight is added only when the caller passes a value, and then the same value
                // goes on every row of the page.
                if ((weightValue != null)) {
                    object.put("weight", weightValue);
                }
                // getAttachment opens and closes the file once for each row while this cursor is
                // still open.
                object.put("attachment", getAttachment(object.getString("id")));

                // icon is the first attachment in the order the attachment query returns; a
                // product with no attachment gets no icon key at all.
                if (object.getJSONArray("attachment").length() > 0)
                    object.put("icon", object.getJSONArray("attachment").getJSONObject(0).getString("file"));

                data.put(object);
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Simpler paged search by title substring, category link and con, built with the same " AND"
     * prefixes and bound args. Unlike the nine-argument form it keeps rows whose count is '0',
     * adds descriptions under desc, and replaces con with the branch title from getConTitle.
     */
    public JSONArray getAllNode(int pageToken, String title, String categoryId, String con) throws JSONException {

        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = "";
        List<String> args = new ArrayList<>();

        if (title.length() > 0) {
            list = list + " AND title like ?";
            args.add("%" + title + "%");
        }

        if (categoryId.length() > 0) {
            list = list + " AND id IN (SELECT products_node_id FROM products_set WHERE products_category_id = ?)";
            args.add(categoryId);
        }

        if (con.length() > 0) {
            list = list + " AND con = ?";
            args.add(con);
        }

        // With no filter list stays empty and no where clause is added; otherwise substring(4)
        // removes the first " AND". Example: only con set gives select * from products_node where
        // con = ?.
        list = " select * from products_node" + (list.length() > 0 ? " where " + list.substring(4) : "");
        int limit = 25;
        int offset = (0 + (pageToken * limit));
        list = list + " limit " + limit + " offset " + offset;

        Log.e("querygetAllNode", list);

        JSONArray data = new JSONArray();
        Cursor c = db.rawQuery(list, args.toArray(new String[0]));
        if (c.moveToFirst()) {
            do {
                JSONObject object = new JSONObject();
                object.put("id", c.getString(c.getColumnIndex("id")));
                object.put("title", c.getString(c.getColumnIndex("title")));
                object.put("desc", c.getString(c.getColumnIndex("descriptions")));
                object.put("count", c.getString(c.getColumnIndex("count")));
                object.put("price", c.getString(c.getColumnIndex("price")));
                object.put("price_old", c.getString(c.getColumnIndex("price_old")));
                object.put("ready", c.getString(c.getColumnIndex("ready")));
                object.put("tax_status", c.getString(c.getColumnIndex("tax_status")));
                // con is replaced by the stored branch title, which AddBranch and UpdateBranch
                // wrap in # characters, so callers receive the wrapped form; an unknown id gives
                // an empty string.
                object.put("con", getConTitle(c.getString(c.getColumnIndex("con"))));
                object.put("code", c.getString(c.getColumnIndex("code")));
                object.put("discount", c.getString(c.getColumnIndex("discount")));
                object.put("unit_title", c.getString(c.getColumnIndex("unit_title")));
                object.put("unit_type", c.getString(c.getColumnIndex("unit_type")));
                object.put("attachment", getAttachment(object.getString("id")));
                
                if (object.getJSONArray("attachment").length() > 0)
                    object.put("icon", object.getJSONArray("attachment").getJSONObject(0).getString("file"));

                data.put(object);
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Every product, unpaged and unfiltered, in the same JSON shape as the four-argument form. For
     * each row it also calls getConTitle and getAttachment, and each of those opens the file
     * again.
     */
    public JSONArray getAllNode() throws JSONException {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select * from products_node";
        Log.e("query", list);
        JSONArray data = new JSONArray();
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                JSONObject object = new JSONObject();
                object.put("id", c.getString(c.getColumnIndex("id")));
                object.put("title", c.getString(c.getColumnIndex("title")));
                object.put("desc", c.getString(c.getColumnIndex("descriptions")));
                object.put("count", c.getString(c.getColumnIndex("count")));
                object.put("price", c.getString(c.getColumnIndex("price")));
                object.put("price_old", c.getString(c.getColumnIndex("price_old")));
                object.put("ready", c.getString(c.getColumnIndex("ready")));
                object.put("tax_status", c.getString(c.getColumnIndex("tax_status")));
                object.put("con", getConTitle(c.getString(c.getColumnIndex("con"))));
                object.put("code", c.getString(c.getColumnIndex("code")));
                object.put("discount", c.getString(c.getColumnIndex("discount")));
                object.put("unit_title", c.getString(c.getColumnIndex("unit_title")));
                object.put("unit_type", c.getString(c.getColumnIndex("unit_type")));
                object.put("attachment", getAttachment(object.getString("id")));

                if (object.getJSONArray("attachment").length() > 0)
                    object.put("icon", object.getJSONArray("attachment").getJSONObject(0).getString("file"));

                data.put(object);
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Returns the file values of one product's attachment rows as objects that each hold only a
     * file key; the array is empty when the product has none.
     */
    public JSONArray getAttachment(String nodeId) throws JSONException {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select file from products_node_attachment where products_node_id=?";
        Log.e("querygetAttachment", list);
        JSONArray data = new JSONArray();
        Cursor c = db.rawQuery(list, new String[]{nodeId});
        if (c.moveToFirst()) {
            do {
                JSONObject object = new JSONObject();
                object.put("file", c.getString(c.getColumnIndex("file")));
                data.put(object);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return data;
    }

    /**
     * Deducts stock for one factor. It reads every line, taking type_id as the product id together
     * with count, and then calls UpdateNodeCount once per line. The lines are buffered into a JSON
     * array and the cursor is closed before any update runs. A JSONException on one line is
     * printed and the loop moves on to the next.
     */
    public void UpdateCountFactorSubs(String id) throws JSONException {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select * from factor_sub where factor_id =?";
        Log.e("query", list);
        JSONArray data = new JSONArray();
        Cursor c = db.rawQuery(list, new String[]{id});
        if (c.moveToFirst()) {
            do {
                JSONObject object = new JSONObject();
                object.put("id", c.getString(c.getColumnIndex("type_id")));
                object.put("title", c.getString(c.getColumnIndex("title")));
                object.put("count", c.getString(c.getColumnIndex("count")));
                data.put(object);
            } while (c.moveToNext());
        }
        c.close();
        for (int i = 0; i < data.length(); i++) {
            try {
                UpdateNodeCount(((JSONObject) data.get(i)).getString("id"), ((JSONObject) data.get(i)).getString("count"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        db.close();
    }

    /**
     * Inserts a received payment linked to a factor through modules set to factor and modules_id,
     * then returns an id from lastPay. creation_date is the caller's date, while
     * creation_date_persian comes from the device clock, so the two can differ when date is not
     * today; the daily income totals filter on creation_date_persian.
     */
    public int AddPay(String date, String time, String price, String factorId, String payMethod, String code, String status, String con, String des) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String[] d = new String[3];

        PersianCalendar now = new PersianCalendar();
        // The +1 turns the zero-based Persian month into 1 to 12, and no part is zero-padded: year
        // Y, month index 0, day 5 is stored as Y-1-5. Any today value passed to the income totals
        // must use this same unpadded form to match.
        d[0] = now.getPersianYear() + "-" + (now.getPersianMonth() + 1) + "-" + now.getPersianDay();
        ContentValues values = new ContentValues();
        values.put("creator", "0");
        values.put("creation_date", date);
        values.put("creation_date_persian", d[0]);
        values.put("creation_time", time);
        values.put("owner", "0");
        values.put("status", status);
        values.put("price", price);
        values.put("code", code);
        values.put("con", con);
        values.put("type", "recive");
        values.put("modules", "factor");
        values.put("modules_id", factorId);
        values.put("description", des);
        values.put("payment_type", payMethod);
        db.insert("payment", null, values);
        db.close(); // Closing database connection
        // lastPay reopens the file and takes the last payment row in unordered cursor order to be
        // the row just inserted.
        return lastPay();
    }

    /**
     * Changes a card balance by code: operation 1 adds price to the stored price and 2 subtracts
     * it. Example: stored 50000, price 12000 and operation 2 store 38000. Any other operation
     * leaves values empty, and SQLiteDatabase.update rejects empty values with an
     * IllegalArgumentException. When no card has the code, mainPrice stays 0 and the update
     * matches no row.
     */
    public void UpdatePriceCardsWithCode(String code, String price, int operation) {
        long mainPrice = 0;
        try {
            // getCard with page 0 returns the first card with this code or null. The stored price
            // must parse as a long, otherwise a NumberFormatException propagates, since only
            // JSONException is caught.
            JSONObject card = getCard(0, code);
            if (card != null)
                mainPrice = Long.parseLong(card.getString("price"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        if (operation == 1) {
            values.put("price", String.valueOf(Long.parseLong(price) + mainPrice));
        } else if (operation == 2) {
            values.put("price", String.valueOf(mainPrice - Long.parseLong(price)));
        }
        db.update("citizen_cards", values, "code = ?", new String[]{code});
        db.close();
    }

    /**
     * Inserts a category with path fixed at 0 and status t; priorty is stored in sort, the column
     * getAllCategory orders by.
     */
    public void AddCategory(String title, String priorty, String con, String catImagePath, String id2) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("sort", priorty);
        values.put("path", "0");
        values.put("status", "t");
        values.put("icons", catImagePath);
        values.put("id2", id2);
        values.put("con", con);
        db.insert("products_category", null, values);
        db.close(); // Closing database connection
    }

    /**
     * Rewrites the editable columns of one category and resets path and status to their fixed
     * values; id2 is not part of the update and keeps its value.
     */
    public void UpdateCategory(String id, String title, String priorty, String con, String catImagePath) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("sort", priorty);
        values.put("path", "0");
        values.put("status", "t");
        values.put("icons", catImagePath);
        values.put("con", con);
        db.update("products_category", values, "id = ?", new String[]{id});
        db.close(); // Closing database connection
    }

    /**
     * Inserts a product with status t and the unit type taken from unit_id through getUnitType,
     * then adds an attachment row holding the same icons value. The attachment's product id comes
     * from lastNode, which reads the last products_node row after this insert has been written and
     * the connection closed.
     */
    public void AddNode(String title, String price, String count, String descriptions, String con, String code, String unit_title, int unit_id, String ready, String tax_status, String price_old, String discount, String icons, boolean isPrimery) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("price", price);
        values.put("price_old", price_old);
        values.put("count", count);
        values.put("descriptions", descriptions);
        values.put("code", code);
        values.put("ready", ready);
        values.put("tax_status", tax_status);
        values.put("status", "t");
        values.put("discount", discount);
        values.put("unit_title", unit_title);
        // getUnitType returns the string 0 when unit_id matches no unit, so the product is then
        // stored with unit_type 0.
        values.put("unit_type", getUnitType(unit_id));
        values.put("con", con);
        values.put("unit_id", unit_id);
        values.put("icons", icons);
        db.insert("products_node", null, values);
        db.close(); // Closing database connection
        // Runs after db.close, so lastNode and the attachment insert each open their own
        // connection.
        AddAttachment(String.valueOf(lastNode()), icons);
    }

    /**
     * Inserts one attachment row with creator 1. creation_date and creation_time are built from
     * constant numbers, so every attachment row gets the same two strings.
     */
    public void AddAttachment(String products_node_id, String icons) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+1:00"));
        String date = 1 + "-" + 3 + "-" + 5;
        String time = 10 + ":" + 12 + ":" + 13;
        ContentValues values = new ContentValues();
        values.put("creator", "1");
        values.put("creation_date", date);
        values.put("creation_time", time);
        values.put("products_node_id", products_node_id);
        values.put("file", icons);
        db.insert("products_node_attachment", null, values);
        db.close(); // Closing database connection
    }

    /**
     * Returns the type of the unit with this id, or the string 0 when there is no such unit.
     */
    private String getUnitType(int id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select type from products_unit where id ='" + id + "'";
        Log.e("query", list);
        String data = "0";
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                data = c.getString(c.getColumnIndex("type"));
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * The reverse of getUnitTitles: exact title to integer id, 0 when absent, and the last match
     * when titles repeat.
     */
    public int getUnitId(String title) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select id from products_unit where title =?";
        Log.e("query", list);
        int id = 0;
        Cursor c = db.rawQuery(list, new String[]{title});
        if (c.moveToFirst()) {
            do {
                id = c.getInt(c.getColumnIndex("id"));
            } while (c.moveToNext());
        }
        c.close();
        return id;
    }

    /**
     * Links a product to a category in products_set; the category filters in both paged getAllNode
     * forms join through this table.
     */
    public void AddSet(String products_node_id, String products_category_id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("products_category_id", products_category_id);
        values.put("products_node_id", products_node_id);
        db.insert("products_set", null, values);
        db.close(); // Closing database connection
    }

    /**
     * Overwrites the product's fields, including code and status t, and recomputes unit_type from
     * unit_id. It then sets icons on the product's existing attachment rows through
     * UpdateAttachment; unlike AddNode it inserts no attachment, so a product without one still
     * has none.
     */
    public void UpdateNode(String id, String title, String price, String count, String descriptions, String con, String code, String unit_title, int unit_id, String ready, String tax_status, String price_old, String discount, String icons) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("price", price);
        values.put("price_old", price_old);
        values.put("count", count);
        values.put("descriptions", descriptions);
        values.put("ready", ready);
        values.put("tax_status", tax_status);
        values.put("discount", discount);
        values.put("status", "t");
        values.put("icons", icons);
        values.put("unit_title", unit_title);
        values.put("unit_type", getUnitType(unit_id));
        values.put("con", con);
        values.put("unit_id", unit_id);
        values.put("code", code);
        db.update("products_node", values, "id = ?", new String[]{id});
        db.close(); // Closing database connection
        UpdateAttachment(id,icons);
    }

    /**
     * Subtracts counts from a product's stock only when the current count is above zero; a stock
     * of zero or less, or a missing product, is left as it is. The result can drop below zero:
     * count 3 minus counts 5 stores -2. counts must parse as an int, otherwise a
     * NumberFormatException is thrown.
     */
    public void UpdateNodeCount(String id, String counts) {

        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String selectQuery = " select * from products_node where id = ? ";
        Cursor c = db.rawQuery(selectQuery, new String[]{id});
        int c1 = 0;
        // With a unique id the cursor holds at most one row, so moveToLast reads that row; with no
        // row c1 stays 0 and nothing is written.
        if (c.moveToLast())
            c1 = c.getInt(c.getColumnIndex("count"));
        if (c1 > 0) {
            ContentValues values = new ContentValues();
            int new_count = c1 - Integer.parseInt(counts);
            values.put("count", new_count);
            db.update("products_node", values, "id = ?", new String[]{id});
        }
        c.close();
        db.close(); // Closing database connection
    }

    /**
     * Sets the payment status to t only when status is exactly the text true and to f for anything
     * else, and stores code. Only rows with status t count in getTodayCardIncome and
     * getTodayAllIncome.
     */
    public void UpdatePay(int id, String status, String code) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        if (status.equals("true")) {
            values.put("status", "t");
        } else {
            values.put("status", "f");
        }
        values.put("code", code);
        db.update("payment", values, "id = '" + id + "'", null);
        db.close(); // Closing database connection
    }

    /**
     * Returns the id of the last factor row in unordered cursor order, which callers take as the
     * newest. It needs at least one row: on an empty table moveToLast returns false and reading
     * the column throws.
     */
    public int lastFactor() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String selectQuery = "SELECT * FROM factor";
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToLast();
        int iid = c.getInt(c.getColumnIndex("id"));
        c.close();
        return iid;
    }

    /**
     * Same pattern for users, returning the id as text; the table must not be empty.
     */
    public String lastUser() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String selectQuery = "SELECT * FROM users";
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToLast();
        String iid = c.getString(c.getColumnIndex("id"));
        c.close();
        return iid;
    }

    /**
     * Same pattern for payment, used by AddPay to report the id of the row it just inserted.
     */
    public int lastPay() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String selectQuery = "SELECT  * FROM payment";
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToLast();
        int iid = c.getInt(c.getColumnIndex("id"));
        c.close();
        return iid;
    }

    /**
     * Same pattern for products_node, used by AddNode to find the id for the new attachment row.
     */
    public int lastNode() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String selectQuery = "SELECT  * FROM products_node";
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToLast();
        int iid = c.getInt(c.getColumnIndex("id"));
        c.close();
        db.close(); // Closing database connection
        return iid;
    }

    /**
     * Deletes only the category row; products_set rows that point to it stay in place.
     */
    public void DeleteCategory(String id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = "delete from products_category where id = ?";
        Log.e("query", list);
        db.execSQL(list, new Object[]{id});
        db.close();
    }

    /**
     * Deletes only the branch row; products whose con holds its id keep that value.
     */
    public void DeleteBranch(String id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = "delete from products_con where id = ?";
        Log.e("query", list);
        db.execSQL(list, new Object[]{id});
        db.close();
    }

    /**
     * Deletes the product and then, through DeleteSet, its category links; its attachment rows are
     * not removed here. DeleteSet opens a second connection while this one is still open.
     */
    public void DeleteNode(String id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = "delete from products_node where id = ?";
        Log.e("query", list);
        db.execSQL(list, new Object[]{id});
        DeleteSet(id);
        db.close();
    }

    /**
     * Removes every category link of one product.
     */
    public void DeleteSet(String id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = "delete from products_set where products_node_id = ?";
        Log.e("query", list);
        db.execSQL(list, new Object[]{id});
        db.close();
    }

    /**
     * Maps a payment id to the factor id stored in modules_id, or an empty string when no payment
     * has that id.
     */
    public String getFactorID(int id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select modules_id from payment where id = '" + id + "'";
        Log.e("query", list);
        Cursor c = db.rawQuery(list, null);
        String data = "";
        if (c.moveToFirst()) {
            do {
                data = c.getString(c.getColumnIndex("modules_id"));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return data;
    }

    /**
     * Totals the amounts of cash payments, optionally for one Persian date and one con. today must
     * equal creation_date_persian exactly as AddPay wrote it. The sum comes back as text, or as 0
     * when no row matched.
     */
    public String getTodayCashIncome(String today, String con) {
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        Date now1 = new Date();
        df1.format(now1);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String query = "";
        List<String> args = new ArrayList<>();
        if (con.length() > 0) {
            // The subquery yields con itself when some product uses that con and nothing
            // otherwise, so the clause keeps payments whose type_id equals con, and matches
            // nothing when no product has that con.
            query += " AND type_id IN (SELECT con as type_id FROM products_node WHERE con = ?)";
            args.add(con);
        }
        if (today.length() > 0) {
            query += " AND creation_date_persian =? ";
            args.add(today);
        }
        // SUM without GROUP BY always returns exactly one row, so the loop reads a single value,
        // which is NULL when no payment matched.
        String list = " select SUM(price) as price,con as type_id from payment where payment_type='cash' ";
        if (query.length() > 0)
            list = " select SUM(price) as price,con as type_id from payment where payment_type='cash' " + query;
        Log.e("query", list);
        Cursor c = db.rawQuery(list, args.toArray(new String[0]));
        String data = "";
        if (c.moveToFirst()) {
            do {
                data = c.getString(c.getColumnIndex("price"));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // A NULL or empty SUM becomes the string 0, so callers always get a number as text.
        return (data != null && !data.equals("")) ? data : "0";
    }

    /**
     * Same total for payment_type pos, counting only rows with status t, which UpdatePay sets when
     * its status argument is true.
     */
    public String getTodayCardIncome(String today, String con) {
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        Date now1 = new Date();
        df1.format(now1);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String query = "";
        List<String> args = new ArrayList<>();
        if (con.length() > 0) {
            query += " AND type_id IN (SELECT con as type_id FROM products_node WHERE con = ?)";
            args.add(con);
        }
        if (today.length() > 0) {
            query += " AND creation_date_persian =? ";
            args.add(today);
        }
        String list = " select SUM(price) as price,con as type_id,status from payment where payment_type='pos' and status='t' ";
        if (query.length() > 0)
            list = " select SUM(price) as price,con as type_id,status from payment where payment_type='pos' and status='t' " + query;
        Log.e("query", list);
        Cursor c = db.rawQuery(list, args.toArray(new String[0]));
        String data = "";
        if (c.moveToFirst()) {
            do {
                data = c.getString(c.getColumnIndex("price"));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return (data != null && !data.equals("")) ? data : "0";
    }

    /**
     * Same total for credit payments; like the cash total it does not check status.
     */
    public String getTodayCreditIncome(String today, String con) {
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        Date now1 = new Date();
        df1.format(now1);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String query = "";
        List<String> args = new ArrayList<>();
        if (con.length() > 0) {
            query += " AND type_id IN (SELECT con as type_id FROM products_node WHERE con = ?)";
            args.add(con);
        }
        if (today.length() > 0) {
            query += " AND creation_date_persian =? ";
            args.add(today);
        }
        String list = " select SUM(price) as price,con as type_id from payment where payment_type='credit' ";
        if (query.length() > 0)
            list = " select SUM(price) as price,con as type_id from payment where payment_type='credit' " + query;
        Log.e("query", list);
        Cursor c = db.rawQuery(list, args.toArray(new String[0]));
        String data = "";
        if (c.moveToFirst()) {
            do {
                data = c.getString(c.getColumnIndex("price"));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return (data != null && !data.equals("")) ? data : "0";
    }

    /**
     * Totals discount payments with the same optional date and con filters; status is not checked,
     * and getTodayAllIncome leaves this type out.
     */
    public String getTodayDiscountIncome(String today, String con) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select SUM(price) as price,con as type_id from payment where payment_type='discount' ";
        Log.e("query", " select SUM(price) as price,con as type_id from payment where payment_type='discount' ");
        String query = "";
        List<String> args = new ArrayList<>();
        if (con.length() > 0) {
            query += " AND type_id IN (SELECT con as type_id FROM products_node WHERE con = ?)";
            args.add(con);
        }
        if (today.length() > 0) {
            query += " AND creation_date_persian =? ";
            args.add(today);
        }
        if (query.length() > 0)
            list = " select SUM(price) as price,con as type_id from payment where payment_type='discount' " + query;
        Log.e("query", list);
        Cursor c = db.rawQuery(list, args.toArray(new String[0]));
        String data = "";
        if (c.moveToFirst()) {
            do {
                data = c.getString(c.getColumnIndex("price"));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return (data != null && !data.equals("")) ? data : "0";
    }

    /**
     * Totals every payment with status t except discount rows. substring(4) drops the first " AND"
     * and an explicit and joins the rest to the fixed conditions. Example: with only today set the
     * SQL ends where status='t' and payment_type!='discount' and  creation_date_persian =?.
     */
    public String getTodayAllIncome(String today, String con) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String query = "";
        List<String> args = new ArrayList<>();
        if (con.length() > 0) {
            query += " AND type_id IN (SELECT con as type_id FROM products_node WHERE con = ?)";
            args.add(con);
        }
        if (today.length() > 0) {
            query += " AND creation_date_persian =? ";
            args.add(today);
        }
        String list = " select SUM(price) as price,con as type_id,status,payment_type from payment ";
        if (query.length() > 0) {
            list += " where status='t' and payment_type!='discount' and " + query.substring(4);
        } else {
            list += " where status='t' and payment_type!='discount'";
        }
        Log.e("query", list);
        Cursor c = db.rawQuery(list, args.toArray(new String[0]));
        String data = "";
        if (c.moveToFirst()) {
            do {
                data = c.getString(c.getColumnIndex("price"));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return (data != null && !data.equals("")) ? data : "0";
    }

    /**
     * Finds payments by the factor id in modules_id; when a factor has several, the description of
     * the last one in cursor order is returned, and an empty string when there are none.
     */
    public String getPaymentsDescription(String id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select description from payment where modules_id = ?";
        Log.e("query", list);
        Cursor c = db.rawQuery(list, new String[]{id});
        String data = "";
        if (c.moveToFirst()) {
            do {
                data = c.getString(c.getColumnIndex("description"));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return data;
    }

    /**
     * Marks one factor with status t, the state getTodayDiscountsFromFactor requires before it
     * counts a factor.
     */
    public void UpdateFactorStatus(String id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("status", "t");
        db.update("factor", values, "id = ?", new String[]{id});
        db.close(); // Closing database connection
    }

    /**
     * Adds up the price of every factor whose creation_date equals today, after removing commas:
     * 1,250,000 parses as 1250000. Unlike the payment totals it ignores status. A NULL price
     * throws a NullPointerException on replace, and a non-numeric one a NumberFormatException.
     */
    public long getTodayIncome(String today) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select * from factor where creation_date =?";
        Log.e("query", list);
        Cursor c = db.rawQuery(list, new String[]{today});
        long value = 0;
        if (c.moveToFirst()) {
            do {
                value = value + Long.parseLong(c.getString(c.getColumnIndex("price")).replace(",", ""));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return value;
    }

    /**
     * Sums discount and tax over factors with status t, optionally for one Persian date, by
     * calling getTodayDiscountTax for each factor with the con filter. Each value is checked for
     * null and empty and then parsed, so a factor with no matching lines adds nothing.
     * getTodayDiscountTax runs up to four times per row with the same arguments, each time opening
     * the file again. The result is {discount, tax}.
     */
    public double[] getTodayDiscountsFromFactor(String today, String con) {

        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String query = "";
        String[] args = null;
        if (today.length() > 0) {
            query += " AND creation_date_persian =? ";
            args = new String[]{today};
        }

        String list = " select * from factor where status='t' ";
        Log.e("query", list);
        if (query.length() > 0)
            list = " select * from factor where status='t' " + query;

        // args stays null when today is empty, which rawQuery accepts because the SQL then holds
        // no placeholder.
        Cursor c = db.rawQuery(list, args);
        double discount = 0, tax = 0;
        if (c.moveToFirst()) {
            do {
                if (getTodayDiscountTax(c.getInt(c.getColumnIndex("id")), con)[0] != null && !getTodayDiscountTax(c.getInt(c.getColumnIndex("id")), con)[0].equals(""))
                    discount = discount + Double.parseDouble(getTodayDiscountTax(c.getInt(c.getColumnIndex("id")), con)[0]);
                if (getTodayDiscountTax(c.getInt(c.getColumnIndex("id")), con)[1] != null && !getTodayDiscountTax(c.getInt(c.getColumnIndex("id")), con)[1].equals(""))
                    tax = tax + Double.parseDouble(getTodayDiscountTax(c.getInt(c.getColumnIndex("id")), con)[1]);
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return new double[]{discount, tax};
    }

    /**
     * Returns SUM(discount_all) and SUM(final_tax) over one factor's lines as text in a
     * two-element array. Either entry is null when no line matched or all its values were NULL.
     * With con set, only lines whose type_id is the id of a product with that con count.
     */
    public String[] getTodayDiscountTax(int id, String con) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select SUM(discount_all) as discount,SUM(final_tax) as tax,type_id  from factor_sub where factor_id ='" + id + "'";
        String query = "";
        String[] args = null;
        if (con.length() > 0) {
            query += " AND type_id IN (SELECT id as type_id FROM products_node WHERE con = ?)";
            args = new String[]{con};
        }
        Log.e("query", list);
        // The optional clause starts with AND and is appended directly after the factor_id test,
        // so it joins that test without a where of its own.
        Cursor c = db.rawQuery(query.length() > 0 ? list + query : list, args);
        String[] data = new String[2];
        if (c.moveToFirst()) {
            do {
                data[0] = c.getString(c.getColumnIndex("discount"));
                data[1] = c.getString(c.getColumnIndex("tax"));
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Returns every discount rule, renaming fromValue and toValue to from and to.
     */
    public JSONArray getDiscounts() throws JSONException {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select * from discounts";
        Log.e("query", list);
        JSONArray data = new JSONArray();
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                JSONObject object = new JSONObject();
                object.put("id", c.getString(c.getColumnIndex("id")));
                object.put("from", c.getString(c.getColumnIndex("fromValue")));
                object.put("to", c.getString(c.getColumnIndex("toValue")));
                object.put("discount", c.getString(c.getColumnIndex("discount")));
                object.put("discount_type", c.getString(c.getColumnIndex("discount_type")));
                data.put(object);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return data;
    }

    /**
     * Inserts one rule from a JSON object with keys from, to, discount and discount_type; a
     * missing key throws JSONException before anything is written.
     */
    public void setDiscount(JSONObject object) throws JSONException {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("fromValue", object.getString("from"));
        values.put("toValue", object.getString("to"));
        values.put("discount", object.getString("discount"));
        values.put("discount_type", object.getString("discount_type"));
        db.insert("discounts", null, values);
        db.close();
    }

    /**
     * Removes every discount rule. setDiscount only appends, so replacing the whole set takes this
     * call first.
     */
    public void deleteDiscounts() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = "delete from discounts";
        db.execSQL(list);
        db.close();
    }

    /**
     * Parses the stored taxValue preference as an int; a value that is not a decimal integer
     * throws NumberFormatException.
     */
    public int getTaxValue() {
        return Integer.valueOf(SharedPref.getDefaults("taxValue", myContext));
    }

    /**
     * Finds a product by exact title, keeping the last match, then returns the file of its last
     * attachment in cursor order. This differs from the getAllNode methods, which take the first
     * attachment. An empty string comes back when either lookup finds nothing.
     */
    private String getProductIcon(String name) {
        String id = "";
        String icon = "";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select * from products_node where title = ? ";
        Cursor c = db.rawQuery(list, new String[]{name});
        if (c.moveToFirst()) {
            do {
                id = c.getString(c.getColumnIndex("id"));
            } while (c.moveToNext());
        }
        c.close();
        list = " select * from products_node_attachment where products_node_id = ? ";
        c = db.rawQuery(list, new String[]{id});
        if (c.moveToFirst()) {
            do {
                icon = c.getString(c.getColumnIndex("file"));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return icon;
    }

    /**
     * Prefixes every category's icons value with the external storage directory and /_kasebbit,
     * rewriting each row through UpdateCategory, which also resets path and status. Example: icons
     * /cat/a.png becomes the storage path followed by /_kasebbit/cat/a.png. A second run prefixes
     * the already prefixed value again.
     */
    public void UpdateAllCategoryIcons() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select * from products_category";
        Log.e("query", list);
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                UpdateCategory(c.getString(c.getColumnIndex("id")), c.getString(c.getColumnIndex("title")), c.getString(c.getColumnIndex("sort")), c.getString(c.getColumnIndex("con")), Environment.getExternalStorageDirectory() + "/_kasebbit" + c.getString(c.getColumnIndex("icons")));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
    }

    /**
     * Does the same for attachment rows with the prefix /_kasebbit/products/. UpdateAttachment
     * matches on the product id, so each rewrite applies to every attachment row of that product,
     * not only to the row being read.
     */
    public void UpdateAllProductsIcons() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select * from products_node_attachment";
        Log.e("query", list);
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                UpdateAttachment(c.getString(c.getColumnIndex("products_node_id")), Environment.getExternalStorageDirectory() + "/_kasebbit/products/" + c.getString(c.getColumnIndex("file")));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
    }

    /**
     * Sets file on every attachment row of the product, whether it has one such row or several.
     */
    private void UpdateAttachment(String id, String icons) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("file", icons);
        db.update("products_node_attachment", values, "products_node_id = ?", new String[]{id});
        db.close();
    }

    /**
     * Stores the title wrapped in # characters, the form getConID searches for: Main is saved as
     * #Main#.
     */
    public void UpdateBranch(String id, String title, String priorty) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("title", "#" + title + "#");
        values.put("sort", priorty);
        values.put("status", "t");
        db.update("products_con", values, "id = ?", new String[]{id});
        db.close(); // Closing database connection
    }

    /**
     * Inserts a branch in the same #title# form, with priorty stored in sort and status t.
     */
    public void AddBranch(String title, String priorty) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("title", "#" + title + "#");
        values.put("sort", priorty);
        values.put("status", "t");
        db.insert("products_con", null, values);
        db.close(); // Closing database connection
    }

    /**
     * Edits a factor status definition; type is stored in the alias column and status is reset to
     * t.
     */
    public void UpdateStatus(String id, String title, String type, String color) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("alias", type);
        values.put("status", "t");
        values.put("color", color);
        db.update("factor_status", values, "id = ?", new String[]{id});
        db.close(); // Closing database connection
    }

    /**
     * Inserts a factor status definition; its id is what factor_result_status rows later carry in
     * their status column.
     */
    public void AddStatus(String title, String type, String color) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("alias", type);
        values.put("color", color);
        values.put("status", "t");
        db.insert("factor_status", null, values);
        db.close(); // Closing database connection
    }

    /**
     * Appends an entry to one factor's status history; status is expected to hold a factor_status
     * id, which getFactorStatus turns into a color.
     */
    public void AddFactorStatus(String date, String time, String factor_id, String title, String des, String status) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("creation_date", date);
        values.put("creation_time", time);
        values.put("factor_id", factor_id);
        values.put("title", title);
        values.put("description", des);
        values.put("status", status);
        db.insert("factor_result_status", null, values);
        db.close(); // Closing database connection
    }

    /**
     * Writes title, description and status into factor_result_status and onto every history row of
     * factor_id.
     */
    public void UpdateFactorStatus(String date, String time, String factor_id, String title, String des, String status) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("description", des);
        values.put("status", status);
        db.insert("factor_result_status", null, values);
        db.update("factor_result_status", values, "factor_id = ?", new String[]{factor_id});
        db.close(); // Closing database connection
    }

    /**
     * Overwrites every stored column of one user, password included, with the given values.
     */
    public void UpdateUser(String id, String name, String family, String mobile, String username, String password, String address, String tel, String type) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("family", family);
        values.put("mobile", mobile);
        values.put("username", username);
        values.put("password", password);
        values.put("address", address);
        values.put("tel", tel);
        values.put("type", type);
        db.update("users", values, "id = ?", new String[]{id});
        db.close(); // Closing database connection
    }

    /**
     * Inserts a user and returns, as text, the id of the last users row read by lastUser.
     */
    public String AddUser(String name, String family, String mobile, String username, String password, String address, String tel, String type) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("family", family);
        values.put("mobile", mobile);
        values.put("username", username);
        values.put("password", password);
        values.put("address", address);
        values.put("tel", tel);
        values.put("type", type);
        db.insert("users", null, values);
        db.close(); // Closing database connection
        return lastUser();
    }

    /**
     * Returns one object per row of points4 with geo set to the WKT_GEOMETRY text without its
     * MULTIPOLYGON ((( prefix and ))) suffix. Example: MULTIPOLYGON (((1 2, 3 4))) becomes 1 2, 3
     * 4. replace removes the markers wherever they occur, and inner separators between several
     * polygons stay. A row that throws, such as one with a NULL geometry, is logged and skipped.
     */
    public JSONArray getAllBranches() {

        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select * from points4 ";
        Log.e("query", list);
        JSONArray data = new JSONArray();
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                try {
                    JSONObject object = new JSONObject();
                    object.put("geo",c.getString(c.getColumnIndex("WKT_GEOMETRY")).replace("MULTIPOLYGON (((","").replace(")))",""));
                    data.put(object);
                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return data;

    }

    /**
     * Blanks id2 on every category, one update per row through categoryRemoveId2, each on its own
     * connection while this cursor stays open.
     */
    public void DeleteCategoryId2() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select * from products_category";
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                categoryRemoveId2(c.getString(c.getColumnIndex("id")));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
    }

    /**
     * Sets id2 to an empty string, after which getCategoryIdWithId2 with the old value no longer
     * finds this category.
     */
    public void categoryRemoveId2(String id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("id2", "");
        db.update("products_category", values, "id = ?", new String[]{id});
        db.close(); // Closing database connection
    }

    /**
     * Wraps title in # before comparing, matching how AddBranch and UpdateBranch store it, and
     * returns 0 when no branch matches.
     */
    public int getConID(String title) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select id from products_con where title = ?";
        Log.e("query", list);
        int id = 0;
        Cursor c = db.rawQuery(list, new String[]{"#" + title + "#"});
        if (c.moveToFirst()) {
            do {
                id = c.getInt(c.getColumnIndex("id"));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return id;
    }

    /**
     * Returns the stored, #-wrapped title of a branch id, or an empty string when there is none.
     */
    public String getConTitle(String id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select title from products_con where id = ?";
        Log.e("query", list);
        String title = "";
        Cursor c = db.rawQuery(list, new String[]{id});
        if (c.moveToFirst()) {
            do {
                title = c.getString(c.getColumnIndex("title"));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return title;
    }

    /**
     * Returns the title of one factor status definition, or an empty string when the id is
     * unknown.
     */
    public String getStatusTitle(int id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select * from factor_status where id ='" + id + "'";
        Log.e("query", list);
        String data = "";
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                data = c.getString(c.getColumnIndex("title"));
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Returns the color of one factor status definition, or an empty string when the id is
     * unknown.
     */
    public String getStatusColor(int id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select * from factor_status where id ='" + id + "'";
        Log.e("query", list);
        String data = "";
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                data = c.getString(c.getColumnIndex("color"));
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Lists one factor's status history and resolves each entry's status id to a color through
     * getStatusColor; creation_date appears under both creation_date and date. A status that is
     * not an integer throws NumberFormatException, which the JSONException catch does not handle.
     */
    public JSONArray getFactorStatus(int id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select * from factor_result_status where factor_id ='" + id + "'";
        Log.e("query", list);
        JSONArray data = new JSONArray();
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                JSONObject object = new JSONObject();
                try {
                    object.put("id", c.getString(c.getColumnIndex("id")));
                    object.put("color", getStatusColor(Integer.parseInt(c.getString(c.getColumnIndex("status")))));
                    object.put("title", c.getString(c.getColumnIndex("title")));
                    object.put("creation_date", c.getString(c.getColumnIndex("creation_date")));
                    object.put("date", c.getString(c.getColumnIndex("creation_date")));
                    object.put("creation_time", c.getString(c.getColumnIndex("creation_time")));
                    object.put("description", c.getString(c.getColumnIndex("description")));
                    data.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Returns the id and title of every factor status definition, skipping a row only if building
     * its JSON object fails.
     */
    public JSONArray getAllStatus() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = " select * from factor_status ";
        Log.e("query", list);
        JSONArray data = new JSONArray();
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                JSONObject object = new JSONObject();
                try {
                    object.put("title", c.getString(c.getColumnIndex("title")));
                    object.put("id", c.getString(c.getColumnIndex("id")));
                    data.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Finds users of one type whose name, family or mobile contains term. A null term or type is
     * joined into the SQL as the text null, so it matches only that literal text.
     */
    public JSONArray searchUsers(String term, String type) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        // escape quotes in the search input
        if (term != null)
            term = term.replace("'", "''");
        if (type != null)
            type = type.replace("'", "''");
        String list = " select * from users where type ='" + type + "' AND ( name like '%" + term + "%' OR family like '%" + term + "%' OR mobile like '%" + term + "%') ";
        Log.e("query", list);
        JSONArray data = new JSONArray();
        Cursor c = db.rawQuery(list, null);
        if (c.moveToFirst()) {
            do {
                try {
                    JSONObject object = new JSONObject();
                    object.put("id", c.getString(c.getColumnIndex("id")));
                    object.put("family", "");
                    // Name and family are joined with one space under name while family is sent
                    // empty, so callers read the full name from a single field.
                    object.put("name", c.getString(c.getColumnIndex("name")) + " " + c.getString(c.getColumnIndex("family")));
                    object.put("mobile", c.getString(c.getColumnIndex("mobile")));
                    object.put("address", c.getString(c.getColumnIndex("address")));
                    object.put("tel", c.getString(c.getColumnIndex("tel")));
                    object.put("username", c.getString(c.getColumnIndex("username")));
                    object.put("password", c.getString(c.getColumnIndex("password")));
                    object.put("type", c.getString(c.getColumnIndex("type")));
                    data.put(object);
                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return data;
    }

    /**
     * Inserts a card whose starting balance is price, alongside low_price and a description.
     */
    public void AddCards(String title, String code, String price, String low_price, String desc) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("code", code);
        values.put("price", price);
        values.put("low_price", low_price);
        values.put("description", desc);
        db.insert("citizen_cards", null, values);
        db.close(); // Closing database connection
    }

    /**
     * The id 0 means a new card, which is inserted; any other id updates that card.
     */
    public void UpdateCards(String id, String title, String code, String price, String low_price, String desc) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("code", code);
        values.put("price", price);
        values.put("low_price", low_price);
        values.put("description", desc);
        if (id.equals("0")) {
            db.insert("citizen_cards", null, values);
        } else {
            db.update("citizen_cards", values, "id = ?", new String[]{id});
        }
        db.close(); // Closing database connection
    }

    /**
     * Copies the low_price argument into the card's price column, replacing the current balance.
     */
    public void UpdatePriceCards(String id, String low_price) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("price", low_price);
        db.update("citizen_cards", values, "id = ?", new String[]{id});
        db.close(); // Closing database connection
    }

    /**
     * Deletes one card by id.
     */
    public void DeleteCard(String id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String list = "delete from citizen_cards where id = ?";
        Log.e("query", list);
        db.execSQL(list, new Object[]{id});
        db.close();
    }

    /**
     * Paged card list with 25 rows per page, filtering on exact code and exact title when given,
     * and requiring both when both are set. Example: pageToken 2 starts at offset 50.
     */
    public JSONArray getCardsList(int pageToken, String code, String title) throws JSONException {

        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String query = "";
        List<String> args = new ArrayList<>();
        if (code.length() > 0) {
            query = query + " AND (code = ? )";
            args.add(code);
        }
        if (title.length() > 0) {
            query = query + " AND (title = ? )";
            args.add(title);
        }

        String list = " select * from citizen_cards" + (query.length() > 0 ? " where " + query.substring(4) : "");
        int limit = 25;
        int offset = (0 + (pageToken * limit));
        list = list + " limit " + limit + " offset " + offset;
        JSONArray data = new JSONArray();
        Cursor c = db.rawQuery(list, args.toArray(new String[0]));
        if (c.moveToFirst()) {
            do {
                JSONObject object = new JSONObject();
                object.put("id", c.getString(c.getColumnIndex("id")));
                object.put("code", c.getString(c.getColumnIndex("code")));
                object.put("title", c.getString(c.getColumnIndex("title")));
                object.put("price", c.getString(c.getColumnIndex("price")));
                object.put("low_price", c.getString(c.getColumnIndex("low_price")));
                object.put("description", c.getString(c.getColumnIndex("description")));
                data.put(object);
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Returns the first card with this code as a JSON object, or null when none matches. pageToken
     * moves the search forward by 25 rows per page, so UpdatePriceCardsWithCode passes 0. With an
     * empty code it returns the first card on that page.
     */
    public JSONObject getCard(int pageToken, String code) throws JSONException {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String query = "";
        String[] args = null;
        if (code.length() > 0) {
            query = " AND (code = ? )";
            args = new String[]{code};
        }
        String list = " select * from citizen_cards" + (query.length() > 0 ? " where " + query.substring(4) : "");
        int limit = 25;
        int offset = (0 + (pageToken * limit));
        list = list + " limit " + limit + " offset " + offset;
        Cursor c = db.rawQuery(list, args);
        if (c.moveToFirst()) {
            JSONObject object = new JSONObject();
            object.put("id", c.getString(c.getColumnIndex("id")));
            object.put("code", c.getString(c.getColumnIndex("code")));
            object.put("title", c.getString(c.getColumnIndex("title")));
            object.put("price", c.getString(c.getColumnIndex("price")));
            object.put("low_price", c.getString(c.getColumnIndex("low_price")));
            object.put("description", c.getString(c.getColumnIndex("description")));
            return object;
        }
        c.close();
        return null;
    }
}
