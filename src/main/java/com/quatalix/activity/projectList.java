/*
 * Shows the user's projects in a two-column grid loaded page by page from the server, with a
 * filter panel that turns typed values, picked dates and a picked category into a JSON search
 * array. onCreate wires the views and listeners, and its last step loads page 1 through
 * getHistory. The filter button, pull-to-refresh and end-of-list scrolling all call getHistory
 * again. The paging counter Page, the loading flag and searchArray are static and shared by every
 * path, so each caller sets Page before it calls. getProject fills the category drop-down as the
 * user types; the chosen category's id is sent as one of the search conditions.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterAuto;
import com.quatalix.adapter.LazyAdapterAutoComplete;
import com.quatalix.adapter.LazyAdapterProject;
import com.quatalix.adapter.LazyAdapterspinner;
import com.quatalix.custom_view.Custom_EditText;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.function.visibility;
import com.quatalix.item.OPTION;
import com.quatalix.item.TASK;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.date.MonthView;
import com.mohamadamin.persianmaterialdatetimepicker.date.TextViewWithCircularIndicator;
import com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.AmPmCirclesView;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class projectList extends baseActivity implements DatePickerDialogFa.OnDateSetListener {

    RecyclerView recyclerView;
    View searchView;
    private static ProgressBar progressBar;
    TextView dateStart, dateEnd, dateReal;
    AppCompatMultiAutoCompleteTextView category;
    Button btnFilter;
    LinearLayout linTitle, linPrice, linDateStart, linDateEnd, linDateReal, linOperation, linCondition, linFilter, linCategory;
    private EditText title1, price;

    /**
     * Each filter row keeps its own operation and condition. These start as "and" and "like", are
     * overwritten by the two spinners while that row is visible, and are reset to these defaults
     * once the row has been added to a search.
     */
    String titleOperation = "and";
    String priceOperation = "and";
    String dateStartOperation = "and";
    String dateEndOperation = "and";
    String dateRealOperation = "and";
    String categoryOperation = "and";

    String titleCondition = "like";
    String priceCondition = "like";
    String dateStartCondition = "like";
    String dateEndCondition = "like";
    String dateRealCondition = "like";
    String categoryCondition = "like";

    /**
     * The option lists are static, so they outlive this activity instance; onCreate clears the
     * condition and operation lists before refilling them.
     */
    public static ArrayList<OPTION> categoryList = new ArrayList<>();
    public static ArrayList<OPTION> conditionList = new ArrayList<>();
    public static ArrayList<OPTION> operationList = new ArrayList<>();
    /**
     * Categories the user picked from the drop-down. adapterAuto11 is built on this same list, so
     * adding to it and then notifying that adapter redraws the chips.
     */
    private static List<OPTION> optionsSelectedC = new ArrayList<>();

    /**
     * Set by the drop-down item click, so that the text change caused by the pick skips one lookup
     * in the category watcher.
     */
    private static boolean selectedC = false;
    static LazyAdapterAuto adapterAuto11;
    static LazyAdapterAutoComplete adapterAutoC;

    static RecyclerView categoryRecycler;
    /**
     * Search conditions for the next getHistory call; null means no "search" parameter is sent and
     * the list is unfiltered.
     */
    static JSONArray searchArray;

    private Context context;
    private static RelativeLayout rel;

    private static show_connection showConnection;

    private static LazyAdapterProject adapter;
    private final static String type = "";
    private static ProgressBar loading_progressBar;
    static Spinner conditionSpinner, operationSpinner, typeSpinner;
    Spinner placeSpinner, catSpinner, nodeSpinner;
    private static int selectionCountC;
    private static String selectionTextC = "";
    public static List<OPTION> searchingList = new ArrayList<>();
    static LazyAdapterspinner adapterType1;
    private static String cas_id;
    TextView showFilter;

    private SwipeRefreshLayout swiperefreshlayout;
    static RelativeLayout relLoading;
    static String plate = "";
    Custom_EditText plate3;
    String selectedCategoryId;


    /**
     * Paging guard for the scroll listener. It starts true, so no extra page is requested before
     * the first page has loaded, and getHistory sets it false only after a non-empty page or a
     * failed request.
     */
    private static boolean loading = true;
    private static int Page = 1;


    /**
     * Backing list of the grid adapter; getHistory clears it for page 1 and appends to it for
     * later pages.
     */
    public static List<TASK> itemList = new ArrayList<TASK>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // The theme must be applied before setContentView so that the inflated views pick it up;
        // any stored value not matched below falls back to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue"))
            setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme", context).equals("green"))
            setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme", context).equals("yellow-blue"))
            setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme", context).equals("orange"))
            setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme", context).equals("emerald"))
            setTheme(R.style.AppThemeEmerald);
        else
            setTheme(R.style.AppThemeRed);


        setContentView(R.layout.activity_projects);


        context = this;
        ((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.ic_tasklist);
        TextView title = findViewById(R.id.title);
        title.setText("لیست پروژه ها");

        // Page and searchArray are static and keep their values from an earlier instance, so they
        // are reset here so that a fresh screen starts unfiltered at page 1.
        Page = 1;
        searchArray = null;
        showConnection = new show_connection(this);

        recyclerView = findViewById(R.id.recycler);
        // Two vertical columns laid out right to left.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        searchView = findViewById(R.id.searchView);


        progressBar = findViewById(R.id.progressBar);
        relLoading = findViewById(R.id.loadingrel);
        linTitle = findViewById(R.id.linTitle);
        linPrice = findViewById(R.id.linPrice);
        linDateStart = findViewById(R.id.linDateStart);
        linDateEnd = findViewById(R.id.linDateEnd);
        linDateReal = findViewById(R.id.linDateReal);
        title1 = findViewById(R.id.title1);
        price = findViewById(R.id.price);
        dateStart = findViewById(R.id.dateStart);

        linCategory = findViewById(R.id.linCategory);
        dateEnd = findViewById(R.id.dateEnd);
        dateReal = findViewById(R.id.dateReal);


        dateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boughtTicketList.preventTwoClick(view);
                // The picker opens on today's Persian date.
                PersianCalendar persianCalendar = new PersianCalendar();

                // The cast works because this activity implements
                // DatePickerDialogFa.OnDateSetListener; the listener set just below is the one
                // that fills this field.
                final DatePickerDialogFa datePickerDialogFa = DatePickerDialogFa.newInstance(
                        (DatePickerDialogFa.OnDateSetListener) context,
                        persianCalendar.getPersianYear(),
                        persianCalendar.getPersianMonth(),
                        persianCalendar.getPersianDay());

                datePickerDialogFa.context = context;
                datePickerDialogFa.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int month, int day) {
                        // The picker's month is zero-based, so 1 is added, and month and day are
                        // padded to two digits. For example, month index 2 and day 5 become
                        // "/03/05".
                        month += 1;

                        if (month < 10) {
                            if (day < 10)
                                dateStart.setText(year + "/" + "0" + month + "/0" + day);
                            else
                                dateStart.setText(year + "/" + "0" + month + "/" + day);

                        } else if (day < 10)
                            dateStart.setText(year + "/" + month + "/0" + day);

                        else {
                            dateStart.setText(year + "/" + month + "/" + day);
                        }
                    }
                });


                // These are static fields of the picker classes, so the colour applies to every
                // picker shown afterwards, not only to this one.
                MonthView.mTodayNumberColor = context.getResources().getColor(R.color.colorBack);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = context.getResources().getColor(R.color.colorBack);
                TextViewWithCircularIndicator.mCircleColor = context.getResources().getColor(R.color.colorBack);
                AmPmCirclesView.mSelectedColor = context.getResources().getColor(R.color.colorBack);

                DatePickerDialogFa.bgcolor = context.getResources().getColor(R.color.colorBack);
                MultiDatePickerDialog.bgcolor = context.getResources().getColor(R.color.colorBack);


                datePickerDialogFa.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
            }
        });
        dateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boughtTicketList.preventTwoClick(view);
                PersianCalendar persianCalendar = new PersianCalendar();

                final DatePickerDialogFa datePickerDialogFa = DatePickerDialogFa.newInstance(
                        (DatePickerDialogFa.OnDateSetListener) context,
                        persianCalendar.getPersianYear(),
                        persianCalendar.getPersianMonth(),
                        persianCalendar.getPersianDay());

                datePickerDialogFa.context = context;
                datePickerDialogFa.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int month, int day) {
                        month += 1;

                        if (month < 10) {
                            if (day < 10)
                                dateEnd.setText(year + "/" + "0" + month + "/0" + day);
                            else
                                dateEnd.setText(year + "/" + "0" + month + "/" + day);

                        } else if (day < 10)
                            dateEnd.setText(year + "/" + month + "/0" + day);

                        else {
                            dateEnd.setText(year + "/" + month + "/" + day);
                        }
                    }
                });


                MonthView.mTodayNumberColor = context.getResources().getColor(R.color.colorBack);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = context.getResources().getColor(R.color.colorBack);
                TextViewWithCircularIndicator.mCircleColor = context.getResources().getColor(R.color.colorBack);
                AmPmCirclesView.mSelectedColor = context.getResources().getColor(R.color.colorBack);

                DatePickerDialogFa.bgcolor = context.getResources().getColor(R.color.colorBack);
                MultiDatePickerDialog.bgcolor = context.getResources().getColor(R.color.colorBack);


                datePickerDialogFa.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
            }
        });

        dateReal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boughtTicketList.preventTwoClick(view);
                PersianCalendar persianCalendar = new PersianCalendar();

                final DatePickerDialogFa datePickerDialogFa = DatePickerDialogFa.newInstance(
                        (DatePickerDialogFa.OnDateSetListener) context,
                        persianCalendar.getPersianYear(),
                        persianCalendar.getPersianMonth(),
                        persianCalendar.getPersianDay());

                datePickerDialogFa.context = context;
                datePickerDialogFa.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int month, int day) {
                        month += 1;

                        if (month < 10) {
                            if (day < 10)
                                dateReal.setText(year + "/" + "0" + month + "/0" + day);
                            else
                                dateReal.setText(year + "/" + "0" + month + "/" + day);

                        } else if (day < 10)
                            dateReal.setText(year + "/" + month + "/0" + day);

                        else {
                            dateReal.setText(year + "/" + month + "/" + day);
                        }
                    }
                });


                MonthView.mTodayNumberColor = context.getResources().getColor(R.color.colorBack);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = context.getResources().getColor(R.color.colorBack);
                TextViewWithCircularIndicator.mCircleColor = context.getResources().getColor(R.color.colorBack);
                AmPmCirclesView.mSelectedColor = context.getResources().getColor(R.color.colorBack);

                DatePickerDialogFa.bgcolor = context.getResources().getColor(R.color.colorBack);
                MultiDatePickerDialog.bgcolor = context.getResources().getColor(R.color.colorBack);


                datePickerDialogFa.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
            }
        });


        category = findViewById(R.id.category);
        // Suggestions are requested after one typed character, and entries are separated by
        // commas.
        category.setThreshold(1);

        category.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        category.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                StyleSpan[] delSpans = category.getText().getSpans(0, s.length(), StyleSpan.class);
                // The text has its digits normalised by FormatHelperEn.toEnNumber and is split on
                // commas. selectionCountC is the number of parts minus one: "ab,c" gives 2 parts
                // and a count of 1, while "ab," gives 1 part because split drops the trailing
                // empty piece.
                String text = FormatHelperEn.toEnNumber(s.toString());
                String[] p = text.split(",");
                selectionCountC = p.length - 1;


                // If the first or the last comma-separated part contains "com.quatalix", the whole
                // field is emptied.
                if (p[p.length - 1].contains("com.quatalix")) {
                    category.setText("");
                } else if (!p[0].equals("") && p[0].contains("com.quatalix")) {
                    category.setText("");
                }

                // Right after a drop-down pick the flag is consumed and no lookup is made for that
                // change.
                if (selectedC) {
                    selectedC = false;
                } else {
                    // The server is queried only while the text holds a single entry: non-empty,
                    // with no second comma-separated part, and without "com.". For example, "ab"
                    // triggers getProject with "ab", but "ab,c" does not.
                    if (selectionCountC < 1) {
                        if (!s.toString().equals("")) {
                            if (!s.toString().contains("com.")) {
                                projectList.getProject(context, category.getText().toString(), category);
                            }
                        }
                    }
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });


        // Handles a pick from the category drop-down and turns it into a chip plus the id that the
        // filter button will send.
        category.setOnItemClickListener((parent, view, position, id) -> {
            selectedC = true;
            // The normal case. The option at that position becomes a chip and its id becomes
            // selectedCategoryId, which replaces any earlier id. No duplicate check is made in
            // this branch, so picking the same title twice adds two chips.
            if (categoryList.size() > position) {
                OPTION op = categoryList.get(position);
                optionsSelectedC.add(op);
                selectedCategoryId = op.getId();
                adapterAuto11.notifyDataSetChanged();

                category.setText("");


            } else if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {

                OPTION op = categoryList.get(position);

                category.setText("");

                // At most one chip is allowed on this path; when one already exists, the toast
                // below is shown instead.
                if (optionsSelectedC.size() < 1) {
                    if (optionsSelectedC.size() > 0) {

                        boolean exists = false;
                        for (int i = 0; i < optionsSelectedC.size(); i++) {
                            if (optionsSelectedC.get(i).getTitle().equals(op.getTitle())) {
                                exists = true;
                            }
                        }
                        if (!exists) {
                            selectedCategoryId = op.getId();

                            optionsSelectedC.add(op);
                            adapterAutoC.notifyDataSetChanged();
                        }


                    } else {
                        optionsSelectedC.add(op);
                        selectedCategoryId = op.getId();
                        adapterAutoC.notifyDataSetChanged();
                        category.setText("");
                    }
                } else {
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", Toast.LENGTH_LONG);
                }
            } else if (LazyAdapterAutoComplete.selectedOp != null) {
                // Shows the count held in LazyAdapterAutoComplete.selectedOp as the toast message.
                show_toast.show(context, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
            }
        });
        categoryRecycler = findViewById(R.id.categoryRecycler1);
        StaggeredGridLayoutManager mLayoutManager;
        // On phones the chips sit in one horizontal row, and on large or extra-large screens in
        // two vertical columns; see isTablet.
        if (!isTablet(context)) {
            mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        } else {
            mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }
        categoryRecycler.setLayoutManager(mLayoutManager);
        categoryRecycler.setNestedScrollingEnabled(false);
        categoryRecycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        adapterAuto11 = new LazyAdapterAuto(context, optionsSelectedC, false, 1);
        categoryRecycler.setAdapter(adapterAuto11);





        // The condition ids chosen here become the "con" value of a search condition. Entry 0 is a
        // placeholder with id "-1", so choosing it stores "-1" in the visible row's condition.
        conditionList.clear();

        OPTION opD0 = new OPTION();
        opD0.setTitle("انتخاب کنید");
        opD0.setId("-1");


        conditionList.add(opD0);

        OPTION opD = new OPTION();
        opD.setTitle("در اول باشد");
        opD.setId("end");

        conditionList.add(opD);

        OPTION opD1 = new OPTION();
        opD1.setTitle("در آخر باشد");
        opD1.setId("start");
        conditionList.add(opD1);

        OPTION opD2 = new OPTION();
        opD2.setTitle("بین کلمه باشد");
        opD2.setId("like");
        conditionList.add(opD2);

        OPTION opD3 = new OPTION();
        opD3.setTitle("بین کلمه نباشد");
        opD3.setId("notlike");
        conditionList.add(opD3);

        OPTION opD4 = new OPTION();
        opD4.setTitle("دقیقا همین عبارت");
        opD4.setId("exactly");
        conditionList.add(opD4);


        OPTION opD5 = new OPTION();
        opD5.setTitle("بزرگتر مساوی");
        opD5.setId("larger_equal");
        conditionList.add(opD5);


        OPTION opD6 = new OPTION();
        opD6.setTitle("بزرگتر");
        opD6.setId("larger");
        conditionList.add(opD6);


        OPTION opD7 = new OPTION();
        opD7.setTitle("کوچکتر مساوی");
        opD7.setId("smaller_equal");
        conditionList.add(opD7);


        OPTION opD8 = new OPTION();
        opD8.setTitle("کوچکتر");
        opD8.setId("smaller");
        conditionList.add(opD8);

        OPTION opD9 = new OPTION();
        opD9.setTitle("بین");
        opD9.setId("between");
        conditionList.add(opD9);


        conditionSpinner = findViewById(R.id.conditionSpinner);
        LazyAdapterspinner conditionAdapter = new LazyAdapterspinner(context, conditionList, null);
        conditionSpinner.setAdapter(conditionAdapter);


        // Operation ids "1" and "2" replace the "and" default once the user picks an entry; the
        // placeholder again has id "-1".
        operationList.clear();

        OPTION opD00 = new OPTION();
        opD00.setTitle("انتخاب کنید");
        opD00.setId("-1");
        operationList.add(opD00);

        OPTION opD01 = new OPTION();
        opD01.setTitle("و");
        opD01.setId("1");
        operationList.add(opD01);

        OPTION opD02 = new OPTION();
        opD02.setTitle("یا");
        opD02.setId("2");
        operationList.add(opD02);

        operationSpinner = findViewById(R.id.operationSpinner);
        LazyAdapterspinner adapter1 = new LazyAdapterspinner(context, operationList, null);
        operationSpinner.setAdapter(adapter1);


        // The picked operation goes to the first visible row, checked in the order title, price,
        // category, start date, end date, real date; if no row is visible, nothing is stored.
        operationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (linTitle.getVisibility() == View.VISIBLE) {
                    titleOperation = (operationList.get(position).getId());
                } else if (linPrice.getVisibility() == View.VISIBLE) {
                    priceOperation = (operationList.get(position).getId());
                } else if (linCategory.getVisibility() == View.VISIBLE) {
                    categoryOperation = (operationList.get(position).getId());
                } else if (linDateStart.getVisibility() == View.VISIBLE) {
                    dateStartOperation = (operationList.get(position).getId());
                } else if (linDateEnd.getVisibility() == View.VISIBLE) {
                    dateEndOperation = (operationList.get(position).getId());
                } else if (linDateReal.getVisibility() == View.VISIBLE) {
                    dateRealOperation = (operationList.get(position).getId());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Condition picks follow the same first-visible-row rule as the operation spinner.
        conditionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (linTitle.getVisibility() == View.VISIBLE) {
                    titleCondition = (conditionList.get(position).getId());
                } else if (linPrice.getVisibility() == View.VISIBLE) {
                    priceCondition = (conditionList.get(position).getId());
                } else if (linCategory.getVisibility() == View.VISIBLE) {
                    categoryCondition = (conditionList.get(position).getId());
                } else if (linDateStart.getVisibility() == View.VISIBLE) {
                    dateStartCondition = (conditionList.get(position).getId());
                } else if (linDateEnd.getVisibility() == View.VISIBLE) {
                    dateEndCondition = (conditionList.get(position).getId());
                } else if (linDateReal.getVisibility() == View.VISIBLE) {
                    dateRealCondition = (conditionList.get(position).getId());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // This spinner's adapter is set in getHistory from the server's "search" list with a
        // placeholder at position 0. Positions 1 to 6 show the title, price, start date, end date,
        // real date and category rows, so the mapping depends only on the order of that server
        // list.
        typeSpinner = findViewById(R.id.typeSpinner);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Both spinners go back to their placeholder so that a choice made for the
                // previous row is not shown against the new one; position 0 changes no row
                // visibility.
                conditionSpinner.setSelection(0);
                operationSpinner.setSelection(0);
                if (position == 1) {
                    linTitle.setVisibility(View.VISIBLE);
                    linPrice.setVisibility(View.GONE);
                    linCategory.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                } else if (position == 2) {
                    linTitle.setVisibility(View.GONE);
                    linPrice.setVisibility(View.VISIBLE);
                    linCategory.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                } else if (position == 3) {
                    linTitle.setVisibility(View.GONE);
                    linPrice.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.VISIBLE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linCategory.setVisibility(View.GONE);
                } else if (position == 4) {
                    linTitle.setVisibility(View.GONE);
                    linPrice.setVisibility(View.GONE);
                    linCategory.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.VISIBLE);
                    linDateReal.setVisibility(View.GONE);
                } else if (position == 5) {
                    linTitle.setVisibility(View.GONE);
                    linPrice.setVisibility(View.GONE);
                    linCategory.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.VISIBLE);
                } else if (position == 6) {
                    linTitle.setVisibility(View.GONE);
                    linPrice.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linCategory.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        loading_progressBar = findViewById(R.id.loading);
        loading_progressBar.setVisibility(View.INVISIBLE);
        linFilter = findViewById(R.id.linFilter);

        showFilter = findViewById(R.id.filterShow);

        // The filter panel and the search view are shown one at a time.
        showFilter.setOnClickListener((view) -> {
            if (linFilter.getVisibility() == View.VISIBLE) {
                linFilter.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
            } else {
                linFilter.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
            }
        });

        catSpinner = findViewById(R.id.catSpinner);
        nodeSpinner = findViewById(R.id.nodeSpinner);
        placeSpinner = findViewById(R.id.placeSpinner);

        rel = findViewById(R.id.rel);
        TextView close = findViewById(R.id.close);
        cas_id = SharedPref.getDefaults("cas_id", this);

        btnFilter = findViewById(R.id.btnFilter);
        // Builds searchArray from scratch out of every filled field, clears each used field, and
        // reloads page 1 with the result.
        btnFilter.setOnClickListener(view -> {
            boughtTicketList.preventTwoClick(view);
            // Starting from null means that a press with all fields empty sends no "search"
            // parameter and so removes any earlier filter.
            searchArray = null;
            if (!title1.getText().toString().equals("")) {
                if (searchArray == null) {
                    searchArray = new JSONArray();
                }

                // Each condition is an object with key, value, operation and con. For example,
                // typing "abc" with the defaults gives
                // {"key":"projects.title","value":"abc","operation":"and","con":"like"}.
                JSONObject searchObject = new JSONObject();
                try {
                    searchObject.put("key", "projects.title");
                    searchObject.put("value", title1.getText().toString());
                    searchObject.put("operation", titleOperation);
                    searchObject.put("con", titleCondition);
                    searchArray.put(searchObject);

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                // The field and its operation and condition go back to their defaults, so the next
                // filter starts clean.
                title1.setText("");
                titleCondition = "like";
                titleOperation = "and";

            }
            if (!price.getText().toString().equals("")) {
                if (searchArray == null) {
                    searchArray = new JSONArray();
                }

                JSONObject searchObject = new JSONObject();
                try {
                    searchObject.put("key", "projects.price");
                    searchObject.put("value", price.getText().toString());
                    searchObject.put("operation", priceOperation);
                    searchObject.put("con", priceCondition);
                    searchArray.put(searchObject);

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                price.setText("");
                priceCondition = "like";
                priceOperation = "and";

            }
            if (!dateStart
                    .getText().toString().equals("")) {
                if (searchArray == null) {
                    searchArray = new JSONArray();
                }

                JSONObject searchObject = new JSONObject();
                try {
                    searchObject.put("key", "projects.date_start");
                    searchObject.put("value", dateStart.getText().toString());
                    searchObject.put("operation", dateStartOperation);
                    searchObject.put("con", dateStartCondition);
                    searchArray.put(searchObject);

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                dateStart.setText("");
                dateStartCondition = "like";
                dateStartOperation = "and";

            }
            if (!dateEnd
                    .getText().toString().equals("")) {
                if (searchArray == null) {
                    searchArray = new JSONArray();
                }

                JSONObject searchObject = new JSONObject();
                try {
                    searchObject.put("key", "projects.date_end");
                    searchObject.put("value", dateEnd.getText().toString());
                    searchObject.put("operation", dateEndOperation);
                    searchObject.put("con", dateEndCondition);
                    searchArray.put(searchObject);

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                dateEnd.setText("");
                dateEndCondition = "like";
                dateEndOperation = "and";

            }
            if (!dateReal
                    .getText().toString().equals("")) {
                if (searchArray == null) {
                    searchArray = new JSONArray();
                }

                JSONObject searchObject = new JSONObject();
                try {
                    searchObject.put("key", "projects.date_estimate");
                    searchObject.put("value", dateReal.getText().toString());
                    searchObject.put("operation", dateRealOperation);
                    searchObject.put("con", dateRealCondition);
                    searchArray.put(searchObject);

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                dateReal.setText("");
                dateRealCondition = "like";
                dateRealOperation = "and";

            }
            // Only the last picked category id is sent, even if several chips are shown; the chips
            // themselves are left in place.
            if (selectedCategoryId != null) {
                if (searchArray == null) {
                    searchArray = new JSONArray();
                }

                JSONObject searchObject = new JSONObject();
                try {
                    searchObject.put("key", "projects.type_value");
                    searchObject.put("value", selectedCategoryId);
                    searchObject.put("operation", categoryOperation);
                    searchObject.put("con", categoryCondition);
                    searchArray.put(searchObject);

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                selectedCategoryId = null;
                categoryCondition = "like";
                categoryOperation = "and";

            }
            linFilter.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);

            // A new filter always restarts at the first page, which getHistory treats as a
            // replacement of the list.
            Page = 1;
            getHistory(context, "");

        });

        // The adapter holds the static itemList, so getHistory only has to change that list and
        // notify.
        adapter = new LazyAdapterProject(this, itemList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the list is scrolled down to its end
                if (!loading && dy > 0) {
                    // On a downward scroll that can go no further, Page is advanced and loading is
                    // set first, so further scroll events do not request the same page again
                    // before the response arrives.
                    if (!recyclerView.canScrollVertically(itemList.size())) {
                        loading = true;
                        Page += 1;
                        getHistory(context, "");

                    }
                }

            }
        });


        close.setOnClickListener(view -> {
        });


        swiperefreshlayout =
                findViewById(R.id.swiperefreshlayout);

        swiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack));


        // The refresh keeps the current searchArray, so an applied filter survives. The swipe
        // indicator is stopped at once, while page 1 shows its own progress overlay until the
        // response arrives.
        swiperefreshlayout.setOnRefreshListener(() -> {

            Page = 1;
            getHistory(context, "");

            swiperefreshlayout.setRefreshing(false);
        });


        // First load of the unfiltered list, since searchArray was reset above.
        getHistory(this, "");
    }


    /**
     * Empty because each date field installs its own listener on its dialog; this implementation
     * is what allows the activity to be cast to DatePickerDialogFa.OnDateSetListener when the
     * dialogs are created.
     */
    @Override
    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {

    }


    /**
     * The View parameter gives this the signature Android requires for a layout onClick handler;
     * it does not override the system back callback. Finishing removes this screen from the back
     * stack after newHome is started.
     */
    public void onBackPressed(View view) {
        startActivity(new Intent(this, newHome.class));
        finish();
    }


    /**
     * Posts the cas_id, the current Page and any searchArray to the projects endpoint, then fills
     * both the type spinner and the grid from the response.
     */
    public void getHistory(Context context, String type) {


        JsonObjectRequest jsonObjectRequest;
        String url = GlobalVariables._Servername + GlobalVariables._projects_List;

        if (hasConnection.isConnected(context)) {
            // Page 1 covers the screen with the progress overlay, while later pages only show the
            // smaller loading bar.
            if (Page == 1)
                visibility.setVisibility(rel, progressBar, true);
            else
                relLoading.setVisibility(View.VISIBLE);

            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            if (searchArray != null) {
                params.put("search", searchArray.toString());
            }
            params.put("page", String.valueOf(Page));

            JSONObject bodyParams = new JSONObject(params);


            Log.e("history_param", String.valueOf(bodyParams));

            // The current time in the query string makes every request URL distinct.
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url + "?t=" + System.currentTimeMillis(), bodyParams, response -> {

                visibility.setVisibility(rel, progressBar, false);
                relLoading.setVisibility(View.GONE);
                Log.e("history-result", String.valueOf(response));
                try {
                    int status = response.getInt("status");


                    String message = "";


                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Status 2 goes to setLogin and statuses -2 and -3 go to setToken, both with
                    // code 108; only other statuses reach StatusHandler, and the list is filled
                    // only when it returns true.
                    if (status == 2) {

                        setLogin login = new setLogin();
                        login.Connect(context, 108);

                    } else if (status == -2 || status == -3) {

                        new setToken().Connect(context, 108);
                    } else {

                        if (StatusHandler.Status(context, rel, status, true, message)) {


                            // The "search" array becomes the type spinner's entries behind a
                            // placeholder with id "-1", so spinner positions 1 and up match that
                            // array's order.
                            List<OPTION> listDummy = new Gson().fromJson(response.getJSONArray("search").toString(),
                                    new ProjectListSearchListType(this).getType());
                            searchingList.clear();

                            OPTION o = new OPTION();
                            o.setId("-1");
                            o.setTitle("انتخاب کنید");
                            searchingList.add(o);
                            searchingList.addAll(listDummy);

                            adapterType1 = new LazyAdapterspinner(context, searchingList, null);
                            typeSpinner.setAdapter(adapterType1);
                            adapterType1.notifyDataSetChanged();

                            Gson gson = new Gson();
                            String json = response.getJSONArray("result").toString();
                            Log.e("json", json);
                            Type type1 = new ProjectListTaskListType(this).getType();
                            List<TASK> arraylist = gson.fromJson(json, type1);
                            // For page 1 the old items are cleared first, so a refresh or a new
                            // filter replaces the list instead of appending to it.
                            if (Page == 1) {
                                itemList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            // A non-empty page is appended and re-enables scroll paging.
                            if (arraylist != null && arraylist.size() != 0) {
                                itemList.addAll(arraylist);
                                adapter.notifyDataSetChanged();
                                loading = false;
                            } else {
                                // An empty page means there is nothing more, so Page steps back to
                                // the last page that had data, clamped to at least 1, and loading
                                // stays true so scrolling stops asking. For example, an empty page
                                // 3 leaves Page at 2, and an empty page 1 leaves Page at 1.
                                Page -= 1;
                                if (Page == -1 || Page == 0) {
                                    Page = 1;
                                }
                                loading = true;
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e("catchHistory", e.toString());
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), Toast.LENGTH_LONG);
                    visibility.setVisibility(rel, progressBar, false);
                }
            }, error -> {
                Log.e("errorHistory", error.toString());
                relLoading.setVisibility(View.GONE);
                // On a failed request Page steps back and loading is cleared, so the next scroll
                // to the end retries the same page. For example, a failure on page 4 leaves Page
                // at 3, and the next scroll asks for 4 again.
                if (Page > 1)
                    Page--;
                loading = false;
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), Toast.LENGTH_LONG);
                visibility.setVisibility(rel, progressBar, false);
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    String xx = SharedPref.getDefaults("token", context);
                    params.put("token", xx);
                    return params;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "72");
        } else {
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), Toast.LENGTH_LONG);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // dispatchTouchEvent sees every touch on this window, while onTouchEvent runs only for
        // touches no view consumed; both set the shared flag before normal handling.
        baseActivity.hasClick = true;
        return super.onTouchEvent(event);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        baseActivity.hasClick = true;
        return super.dispatchTouchEvent(event);
    }

    /**
     * Static lookup for category suggestions matching selectionText. It reads showConnection,
     * which onCreate creates, so it must only be called after onCreate has run.
     */
    public static void getProject(Context context, String selectionText, MultiAutoCompleteTextView category) {
        JsonObjectRequest jsonObjectRequest;
        String url = GlobalVariables._Servername + "v1/search_core/get_project_category";
        if (hasConnection.isConnected(context)) {
            // A connection dialog left open by an earlier offline attempt is closed before the new
            // request.
            if (showConnection.isShowing())
                showConnection.dismiss();

            Map<String, String> params = new HashMap<>();
            params.put("cas_id", (SharedPref.getDefaults("cas_id", context)));
            params.put("q", selectionText);
            JSONObject bodyParams = new JSONObject(params);
            Log.e("parameters", bodyParams.toString());

            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url + "?t=" + System.currentTimeMillis(), bodyParams, response -> {
                Log.e("resProject", String.valueOf(response));

                try {
                    // As in getHistory, status 2 and statuses -2 and -3 are handed to setLogin and
                    // setToken, here with code 35 and with the query text put in their message
                    // field.
                    if (response.getInt("status") == 2) {

                        setLogin loginfrag = new setLogin();
                        loginfrag.message = selectionText;
                        loginfrag.Connect(context, 35);

                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken loginfrag = new setToken();
                        loginfrag.message = selectionText;
                        loginfrag.Connect(context, 35);
                    } else {
                        Type type = new TypeToken<List<OPTION>>() {
                        }.getType();
                        List<OPTION> listDummy = new Gson().fromJson(response.getJSONArray("result").toString(), type);
                        // categoryList is replaced by the result, and the item click handler
                        // indexes it by drop-down position.
                        categoryList.clear();


                        categoryList.addAll(listDummy);

                        // The drop-down shows only titles not contained in selectionTextC; with an
                        // empty selectionTextC every non-empty title is kept, because
                        // "".contains("x") is false.
                        ArrayList<OPTION> sup = new ArrayList<>();
                        for (int i = 0; i < categoryList.size(); i++) {
                            if (selectionTextC != null) {
                                if (!selectionTextC.contains(categoryList.get(i).getTitle())) {
                                    sup.add(categoryList.get(i));
                                }
                            } else {
                                sup.add(categoryList.get(i));
                            }

                        }
                        // A new adapter is set on every response, and the drop-down is opened
                        // directly rather than waiting for the next keystroke.
                        adapterAutoC = new LazyAdapterAutoComplete(context, sup, null);
                        category.setAdapter(adapterAutoC);
                        categoryRecycler.setAdapter(adapterAuto11);
                        adapterAutoC.notifyDataSetChanged();
                        category.showDropDown();

                    }
                } catch (JSONException e) {

                }
            }, error -> {


            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    String xx = SharedPref.getDefaults("token", context);
                    params.put("token", xx);
                    return params;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "9489");
        } else {
            // When offline, the connection dialog's check button closes it and repeats this lookup
            // with the same arguments.
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getProject(context, selectionText, category);

            });
        }

    }


    /**
     * Treats large and extra-large screen size classes as tablets; 4 is the value of
     * Configuration.SCREENLAYOUT_SIZE_XLARGE.
     */
    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

}
