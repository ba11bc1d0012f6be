package com.quatalix.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.google.android.material.tabs.TabLayout;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterAuto;
import com.quatalix.adapter.LazyAdapterAutoComplete;
import com.quatalix.adapter.LazyAdapterFilter;
import com.quatalix.adapter.LazyAdapterFilterList;
import com.quatalix.adapter.LazyAdapterTask;
import com.quatalix.adapter.LazyAdapterspinner;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.IsInBackground;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.SharedPref;
import com.quatalix.function.Utils;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.item.OPTION;
import com.quatalix.item.PermissionItem;
import com.quatalix.item.TASK;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.date.MonthView;
import com.mohamadamin.persianmaterialdatetimepicker.date.TextViewWithCircularIndicator;
import com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.AmPmCirclesView;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * The task list screen. Sets up the views, spinners, auto-complete fields, recyclers,
 * date and time pickers, and the filter builder that turns the chosen criteria into
 * search entries.
 */
public class taskList extends baseActivity implements DatePickerDialogFa.OnDateSetListener, TimePickerDialogFa.OnTimeSetListener, PermissionCallback {
    public static List<TASK> itemList = new ArrayList<>();
    public static List<TASK> itemsTabList = new ArrayList<>();
    private static List<OPTION> optionsSelectedPP = new ArrayList<>();
    private static List<OPTION> optionsSelectedDoing = new ArrayList<>();
    private static List<OPTION> optionsSelectedCreator = new ArrayList<>();
    private static List<OPTION> optionsSelectedResponsible = new ArrayList<>();
    private static List<OPTION> optionsSelectedWatcher = new ArrayList<>();
    private static List<OPTION> optionsSelectedRelated = new ArrayList<>();
    private static List<OPTION> optionsSelectedCitizen = new ArrayList<>();
    public static TabLayout tabLayout;
    public static JSONArray searchArray;
    public static boolean hasDelete;
    public static int Page = 1;
    private static String selectionTextP = "";
    private static boolean loading = true;
    private static show_connection showConnection;
    private static String cas_id;
    private static Context context;
    private static Dialog d;
    private static LazyAdapterTask adapter;
    private static LazyAdapterTask adapterTab;
    private static ProgressBar progressBar;
    private static ProgressBar loading_progressBar;
    private static boolean selectedP = false;
    private static boolean selectedDoing = false;
    private static boolean selectedCreator = false;
    private static boolean selectedResponsible = false;
    private static boolean selectedWatcher = false;
    private static boolean selectedRelated = false;
    private static boolean selectedCitizen = false;
    private static int selectionCountP = 0;
    private static int selectionCountDoing = 0;
    private static int selectionCountCreator = 0;
    private static int selectionCountResponsible = 0;
    private static int selectionCountWatcher = 0;
    private static int selectionCountRelated = 0;
    private static int selectionCountCitizen = 0;
    public static LazyAdapterFilterList adapterList;
    public static LazyAdapterFilter adapterFilter;
    public static RecyclerView filterRecyclerView;
    static RecyclerView recyclerView;
    static RecyclerView recyclerViewTab;
    public static String typeAdd = "add";
    public static ArrayList<OPTION> filterList = new ArrayList<>();
    public static ArrayList<OPTION> statusList = new ArrayList<>();
    public static List<OPTION> tasksList = new ArrayList<>();
    public static List<OPTION> priorityList = new ArrayList<>();
    public static List<OPTION> typeList = new ArrayList<>();
    public static ArrayList<OPTION> projectList = new ArrayList<>();
    public static ArrayList<OPTION> conditionList = new ArrayList<>();
    public static ArrayList<OPTION> operationList = new ArrayList<>();
    public static ArrayList<OPTION> creatorList = new ArrayList<>();
    public static ArrayList<OPTION> doingList = new ArrayList<>();
    public static ArrayList<OPTION> responsibleList = new ArrayList<>();
    public static ArrayList<OPTION> watcherList = new ArrayList<>();
    public static ArrayList<OPTION> relatedList = new ArrayList<>();
    public static ArrayList<OPTION> citizenList = new ArrayList<>();
    public static RelativeLayout rel;
    static ImageView addTask;
    static Spinner statusSpinner;
    static Spinner typeSpinner;
    static Spinner prioritySpinner;
    static Spinner taskSpinner;
    static Spinner conditionSpinner;
    static Spinner operationSpinner;
    static LazyAdapterAuto adapterAuto11;
    RecyclerView creatorRecycler1;
    static LazyAdapterAuto adapterAutoCreator;
    RecyclerView doingRecycler;
    static LazyAdapterAuto adapterAutoDoing;
    static LazyAdapterAuto AdapterAutoResponsible;
    static LazyAdapterAuto adapterAutoWatcher;
    static LazyAdapterAuto adapterAutoRelated;
    RecyclerView citizenRecycler;
    static LazyAdapterAuto adapterAutoCitizen;
    static ProgressBar relLoading;
    Spinner catSpinner;
    ImageView filters;
    static String method1;
    static ArrayList<OPTION> filtersList = new ArrayList<>();
    static String selectedCreatorId, selectedCreatorTitle;
    static String selectedProjectTitle;
    static String selectedTaskId;
    static String selectedDoingId, selectedDoingTitle;
    static String selectedResponsibleId, selectedResponsibleTitle;
    static String selectedWatcherId, selectedWatcherTitle;
    static String selectedRelatedId, selectedRelatedTitle;
    static String selectedCitizenId, selectedCitizenTitle;
    ImageView btnFilter;
    LinearLayout linCreator, linDateCreate, linDateStart,
            linDateEnd, linDateReal, linCondition, linDoing, linCitizen;
    LinearLayout linFilter;
    AppCompatMultiAutoCompleteTextView creator;
    AppCompatMultiAutoCompleteTextView doing;
    AppCompatMultiAutoCompleteTextView citizen;
    TextView dateCreate, dateStart, dateEnd, dateReal;

    public static void showFilters(Context context) {
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
        d = new Dialog(context);
        d.setCancelable(true);
        d.getWindow();
        d.setCanceledOnTouchOutside(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_show_filters);

        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView close = (TextView) d.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) d.findViewById(R.id.recycler);
        StaggeredGridLayoutManager aStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(aStaggeredGridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutDirection(1);

        adapterList = new LazyAdapterFilterList(context, filtersList, d);

        recyclerView.setAdapter(adapterList);
        adapterList.notifyDataSetChanged();
        getFilters(context);
        if (!IsInBackground.isBackground()) {
            if (!d.isShowing())
                d.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", context).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", context).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", context).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", context).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_task_list);
        context = this;
        searchArray = null;
        method1 = "";
        typeAdd = "add";
        personal = (ImageView) findViewById(R.id.personal);
        organization = findViewById(R.id.organization);
        filterList.clear();
        filtersList.clear();
        personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                method1 = "personal";
                Page = 1;
                getHistory(context, "");
            }
        });
        organization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Page = 1;
                method1 = "organization";
                getHistory(context, "");
            }
        });

        linTitle = (LinearLayout) findViewById(R.id.linTitle);
        linToTime = (LinearLayout) findViewById(R.id.linToTime);
        toTime = (TextView) findViewById(R.id.toTime);
        toTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);
                TimePickerDialogFa tpd = TimePickerDialogFa.newInstance((TimePickerDialogFa.OnTimeSetListener) context, hour, minute, true);
                tpd.context = context;
                tpd.show(((Activity) context).getFragmentManager().beginTransaction(), "time");
                tpd.setOnTimeSetListener(new TimePickerDialogFa.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialogFa dialog, int hourOfDay, int minute, int second) {
                        if (hourOfDay < 10) {
                            if (minute < 10)
                                toTime.setText("0" + hourOfDay + ":0" + minute);
                            else
                                toTime.setText("0" + hourOfDay + ":" + minute);
                        } else {
                            if (minute < 10)
                                toTime.setText(hourOfDay + ":0" + minute);
                            else
                                toTime.setText(hourOfDay + ":" + minute);

                        }
                    }
                });
            }
        });

        linToText = (LinearLayout) findViewById(R.id.linToText);
        linToDate = (LinearLayout) findViewById(R.id.linToDate);
        linDoing = (LinearLayout) findViewById(R.id.linDoing);
        linResponsible = (LinearLayout) findViewById(R.id.linResponsible);
        linWatcher = (LinearLayout) findViewById(R.id.linWatcher);
        linRelated = (LinearLayout) findViewById(R.id.linRelated);
        linCitizen = (LinearLayout) findViewById(R.id.linCitizen);
        doing = (AppCompatMultiAutoCompleteTextView) findViewById(R.id.doing);
        responsible = (AppCompatMultiAutoCompleteTextView) findViewById(R.id.responsible);

        to = (EditText) findViewById(R.id.to);
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.preventTwoClick(v);
                PersianCalendar now = new PersianCalendar();
                DatePickerDialogFa dpd = DatePickerDialogFa.newInstance(
                        (DatePickerDialogFa.OnDateSetListener) context,
                        now.getPersianYear(),
                        now.getPersianMonth(),
                        now.getPersianDay());
                dpd.context = context;
                dpd.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
                        if (monthOfYear < 9) {
                            if (dayOfMonth < 10)
                                to.setText(year + "/0" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                to.setText(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth);
                        } else {
                            if (dayOfMonth < 10)
                                to.setText(year + "/" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                to.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                        }
                    }
                });

                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                String hex = String.format("#%06X", 0xFFFFFF & typedValue.data);
                MonthView.mTodayNumberColor = Color.parseColor(hex);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hex);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hex);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hex);
                DatePickerDialogFa.bgcolor = Color.parseColor(hex);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hex);

                dpd.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
            }
        });

        toDate = (TextView) findViewById(R.id.toDate);
        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.preventTwoClick(v);
                PersianCalendar now = new PersianCalendar();
                DatePickerDialogFa dpd = DatePickerDialogFa.newInstance(
                        (DatePickerDialogFa.OnDateSetListener) context,
                        now.getPersianYear(),
                        now.getPersianMonth(),
                        now.getPersianDay());
                dpd.context = context;
                dpd.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
                        if (monthOfYear < 9) {
                            if (dayOfMonth < 10)
                                toDate.setText(year + "/0" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                toDate.setText(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth);
                        } else {
                            if (dayOfMonth < 10)
                                toDate.setText(year + "/" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                toDate.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                        }
                    }
                });

                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                String hex = String.format("#%06X", 0xFFFFFF & typedValue.data);
                MonthView.mTodayNumberColor = Color.parseColor(hex);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hex);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hex);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hex);
                DatePickerDialogFa.bgcolor = Color.parseColor(hex);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hex);

                dpd.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
            }
        });
        watcher = (AppCompatMultiAutoCompleteTextView) findViewById(R.id.watcher);
        related = (AppCompatMultiAutoCompleteTextView) findViewById(R.id.related);
        citizen = (AppCompatMultiAutoCompleteTextView) findViewById(R.id.citizen);
        linOperation = (LinearLayout) findViewById(R.id.linOperation);
        linCondition = (LinearLayout) findViewById(R.id.linCondition);
        linPriority = (LinearLayout) findViewById(R.id.linPriority);
        linTask = (LinearLayout) findViewById(R.id.linTask);
        linCreator = (LinearLayout) findViewById(R.id.linCreator);
        linDateCreate = (LinearLayout) findViewById(R.id.linDateCreate);
        linDateStart = (LinearLayout) findViewById(R.id.linDateStart);
        linDateEnd = (LinearLayout) findViewById(R.id.linDateEnd);
        linDateReal = (LinearLayout) findViewById(R.id.linDateReal);
        linTimeStart = (LinearLayout) findViewById(R.id.linTimeStart);
        linTimeEnd = (LinearLayout) findViewById(R.id.linTimeEnd);
        linProject = (LinearLayout) findViewById(R.id.linProject);
        linStatus = (LinearLayout) findViewById(R.id.linStatus);

        title1 = (TextView) findViewById(R.id.title);
        title = (EditText) findViewById(R.id.title1);
        project = (AppCompatMultiAutoCompleteTextView) findViewById(R.id.project);
        creator = (AppCompatMultiAutoCompleteTextView) findViewById(R.id.creator);
        dateCreate = (TextView) findViewById(R.id.dateCreate);
        dateStart = (TextView) findViewById(R.id.dateStart);
        dateEnd = (TextView) findViewById(R.id.dateEnd);
        dateReal = (TextView) findViewById(R.id.dateReal);
        timeStart = (TextView) findViewById(R.id.timeStart);
        timeEnd = (TextView) findViewById(R.id.timeEnd);


        timeStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);
                TimePickerDialogFa tpd = TimePickerDialogFa.newInstance((TimePickerDialogFa.OnTimeSetListener) context, hour, minute, true);
                tpd.context = context;
                tpd.show(((Activity) context).getFragmentManager().beginTransaction(), "time");
                tpd.setOnTimeSetListener(new TimePickerDialogFa.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialogFa dialog, int hourOfDay, int minute, int second) {
                        if (hourOfDay < 10) {
                            if (minute < 10)
                                timeStart.setText("0" + hourOfDay + ":0" + minute);
                            else
                                timeStart.setText("0" + hourOfDay + ":" + minute);
                        } else {
                            if (minute < 10)
                                timeStart.setText(hourOfDay + ":0" + minute);
                            else
                                timeStart.setText(hourOfDay + ":" + minute);

                        }
                    }
                });

            }
        });


        timeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);
                TimePickerDialogFa tpd = TimePickerDialogFa.newInstance((TimePickerDialogFa.OnTimeSetListener) context, hour, minute, true);
                tpd.context = context;
                tpd.show(((Activity) context).getFragmentManager().beginTransaction(), "time");
                tpd.setOnTimeSetListener(new TimePickerDialogFa.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialogFa dialog, int hourOfDay, int minute, int second) {
                        if (hourOfDay < 10) {
                            if (minute < 10)
                                timeEnd.setText("0" + hourOfDay + ":0" + minute);
                            else
                                timeEnd.setText("0" + hourOfDay + ":" + minute);
                        } else {
                            if (minute < 10)
                                timeEnd.setText(hourOfDay + ":0" + minute);
                            else
                                timeEnd.setText(hourOfDay + ":" + minute);

                        }
                    }
                });
            }
        });


        dateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.preventTwoClick(v);
                PersianCalendar now = new PersianCalendar();
                DatePickerDialogFa dpd = DatePickerDialogFa.newInstance(
                        (DatePickerDialogFa.OnDateSetListener) context,
                        now.getPersianYear(),
                        now.getPersianMonth(),
                        now.getPersianDay());
                dpd.context = context;
                dpd.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
                        if (monthOfYear < 9) {
                            if (dayOfMonth < 10)
                                dateStart.setText(year + "/0" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                dateStart.setText(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth);
                        } else {
                            if (dayOfMonth < 10)
                                dateStart.setText(year + "/" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                dateStart.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                        }
                    }
                });

                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                String hex = String.format("#%06X", 0xFFFFFF & typedValue.data);
                MonthView.mTodayNumberColor = Color.parseColor(hex);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hex);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hex);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hex);
                DatePickerDialogFa.bgcolor = Color.parseColor(hex);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hex);

                dpd.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
            }
        });


        dateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.preventTwoClick(v);
                PersianCalendar now = new PersianCalendar();
                DatePickerDialogFa dpd = DatePickerDialogFa.newInstance(
                        (DatePickerDialogFa.OnDateSetListener) context,
                        now.getPersianYear(),
                        now.getPersianMonth(),
                        now.getPersianDay());
                dpd.context = context;
                dpd.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
                        if (monthOfYear < 9) {
                            if (dayOfMonth < 10)
                                dateEnd.setText(year + "/0" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                dateEnd.setText(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth);
                        } else {
                            if (dayOfMonth < 10)
                                dateEnd.setText(year + "/" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                dateEnd.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                        }
                    }
                });

                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                String hex = String.format("#%06X", 0xFFFFFF & typedValue.data);
                MonthView.mTodayNumberColor = Color.parseColor(hex);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hex);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hex);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hex);
                DatePickerDialogFa.bgcolor = Color.parseColor(hex);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hex);

                dpd.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
            }
        });
        dateCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.preventTwoClick(v);
                PersianCalendar now = new PersianCalendar();
                DatePickerDialogFa dpd = DatePickerDialogFa.newInstance(
                        (DatePickerDialogFa.OnDateSetListener) context,
                        now.getPersianYear(),
                        now.getPersianMonth(),
                        now.getPersianDay());
                dpd.context = context;
                dpd.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
                        if (monthOfYear < 9) {
                            if (dayOfMonth < 10)
                                dateCreate.setText(year + "/0" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                dateCreate.setText(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth);
                        } else {
                            if (dayOfMonth < 10)
                                dateCreate.setText(year + "/" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                dateCreate.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                        }
                    }
                });

                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                String hex = String.format("#%06X", 0xFFFFFF & typedValue.data);
                MonthView.mTodayNumberColor = Color.parseColor(hex);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hex);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hex);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hex);
                DatePickerDialogFa.bgcolor = Color.parseColor(hex);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hex);

                dpd.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
            }
        });

        dateReal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.preventTwoClick(v);
                PersianCalendar now = new PersianCalendar();
                DatePickerDialogFa dpd = DatePickerDialogFa.newInstance(
                        (DatePickerDialogFa.OnDateSetListener) context,
                        now.getPersianYear(),
                        now.getPersianMonth(),
                        now.getPersianDay());
                dpd.context = context;
                dpd.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
                        if (monthOfYear < 9) {
                            if (dayOfMonth < 10)
                                dateReal.setText(year + "/0" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                dateReal.setText(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth);
                        } else {
                            if (dayOfMonth < 10)
                                dateReal.setText(year + "/" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                dateReal.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                        }
                    }
                });

                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                String hex = String.format("#%06X", 0xFFFFFF & typedValue.data);
                MonthView.mTodayNumberColor = Color.parseColor(hex);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hex);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hex);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hex);
                DatePickerDialogFa.bgcolor = Color.parseColor(hex);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hex);

                dpd.show(((Activity) context).getFragmentManager(), "Datepickerdialog");

            }
        });
        statusSpinner = (Spinner) findViewById(R.id.statusSpinner);
        typeSpinner = (Spinner) findViewById(R.id.typeSpinner);

        conditionList.clear();
        OPTION item = new OPTION();
        item.setTitle("انتخاب کنید");
        item.setId("-1");
        conditionList.add(item);
        item = new OPTION();
        item.setTitle("در اول باشد");
        item.setId("end");
        conditionList.add(item);
        item = new OPTION();
        item.setTitle("در آخر باشد");
        item.setId("start");
        conditionList.add(item);
        item = new OPTION();
        item.setTitle("بین کلمه باشد");
        item.setId("like");
        conditionList.add(item);
        item = new OPTION();
        item.setTitle("بین کلمه نباشد");
        item.setId("notlike");
        conditionList.add(item);
        item = new OPTION();
        item.setTitle("دقیقا همین عبارت");
        item.setId("exactly");
        conditionList.add(item);
        item = new OPTION();
        item.setTitle("بزرگتر مساوی");
        item.setId("larger_equal");
        conditionList.add(item);
        item = new OPTION();
        item.setTitle("بزرگتر");
        item.setId("larger");
        conditionList.add(item);
        item = new OPTION();
        item.setTitle("کوچکتر مساوی");
        item.setId("smaller_equal");
        conditionList.add(item);
        item = new OPTION();
        item.setTitle("کوچکتر");
        item.setId("smaller");
        conditionList.add(item);
        item = new OPTION();
        item.setTitle("بین");
        item.setId("between");
        conditionList.add(item);

        conditionSpinner = (Spinner) findViewById(R.id.conditionSpinner);
        LazyAdapterspinner conditionAdapter = new LazyAdapterspinner(context, conditionList, null);
        conditionSpinner.setAdapter(conditionAdapter);

        operationList.clear();
        item = new OPTION();
        item.setTitle("انتخاب کنید");
        item.setId("-1");
        operationList.add(item);
        item = new OPTION();
        item.setTitle("و");
        item.setId("and");
        operationList.add(item);
        item = new OPTION();
        item.setTitle("یا");
        item.setId("or");
        operationList.add(item);
        operationSpinner = (Spinner) findViewById(R.id.operationSpinner);
        LazyAdapterspinner operationAdapter = new LazyAdapterspinner(context, operationList, null);
        operationSpinner.setAdapter(operationAdapter);
        operationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    if (linTitle.getVisibility() == View.VISIBLE) {
                        titleOperation = operationList.get(position).getId();
                    } else if (linPriority.getVisibility() == View.VISIBLE) {
                        priorityOperation = operationList.get(position).getId();
                    } else if (linTask.getVisibility() == View.VISIBLE) {
                        taskOperation = operationList.get(position).getId();
                    } else if (linCreator.getVisibility() == View.VISIBLE) {
                        creatorOperation = operationList.get(position).getId();
                    } else if (linProject.getVisibility() == View.VISIBLE) {
                        projectOperation = operationList.get(position).getId();
                    } else if (linDateCreate.getVisibility() == View.VISIBLE) {
                        dateCreateOperation = operationList.get(position).getId();
                    } else if (linDateStart.getVisibility() == View.VISIBLE) {
                        dateStartOperation = operationList.get(position).getId();
                    } else if (linDateEnd.getVisibility() == View.VISIBLE) {
                        dateEndOperation = operationList.get(position).getId();
                    } else if (linDateReal.getVisibility() == View.VISIBLE) {
                        dateRealOperation = operationList.get(position).getId();
                    } else if (linTimeStart.getVisibility() == View.VISIBLE) {
                        timeStartOperation = operationList.get(position).getId();
                    } else if (linTimeEnd.getVisibility() == View.VISIBLE) {
                        timeEndOperation = operationList.get(position).getId();
                    } else if (linStatus.getVisibility() == View.VISIBLE) {
                        statusOperation = operationList.get(position).getId();
                    } else if (linDoing.getVisibility() == View.VISIBLE) {
                        doingOperation = operationList.get(position).getId();
                    } else if (linResponsible.getVisibility() == View.VISIBLE) {
                        responsibleOperation = operationList.get(position).getId();
                    } else if (linWatcher.getVisibility() == View.VISIBLE) {
                        watcherOperation = operationList.get(position).getId();
                    } else if (linRelated.getVisibility() == View.VISIBLE) {
                        relatedOperation = operationList.get(position).getId();
                    } else if (linCitizen.getVisibility() == View.VISIBLE) {
                        citizenOperation = operationList.get(position).getId();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        conditionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    if (conditionList.get(position).getId().equals("between")) {
                        if (linTitle.getVisibility() == View.VISIBLE || linPriority.getVisibility() == View.VISIBLE || linTask.getVisibility() == View.VISIBLE || linCreator.getVisibility() == View.VISIBLE || linProject.getVisibility() == View.VISIBLE || linStatus.getVisibility() == View.VISIBLE || linDoing.getVisibility() == View.VISIBLE || linResponsible.getVisibility() == View.VISIBLE || linWatcher.getVisibility() == View.VISIBLE || linRelated.getVisibility() == View.VISIBLE || linCitizen.getVisibility() == View.VISIBLE)
                            linToText.setVisibility(View.VISIBLE);
                        else
                            linToText.setVisibility(View.GONE);
                        if (linDateCreate.getVisibility() == View.VISIBLE || linDateStart.getVisibility() == View.VISIBLE || linDateEnd.getVisibility() == View.VISIBLE || linDateReal.getVisibility() == View.VISIBLE)
                            linToDate.setVisibility(View.VISIBLE);
                        else
                            linToDate.setVisibility(View.GONE);
                        if (linTimeStart.getVisibility() == View.VISIBLE||linTimeEnd.getVisibility() == View.VISIBLE)
                            linToTime.setVisibility(View.VISIBLE);
                        else
                            linToTime.setVisibility(View.GONE);
                    } else {
                        linToText.setVisibility(View.GONE);
                        linToDate.setVisibility(View.GONE);
                        linToTime.setVisibility(View.GONE);
                    }
                    if (linTitle.getVisibility() == View.VISIBLE) {
                        titleCondition = conditionList.get(position).getId();
                    } else if (linPriority.getVisibility() == View.VISIBLE) {
                        priorityCondition = conditionList.get(position).getId();
                    } else if (linTask.getVisibility() == View.VISIBLE) {
                        taskCondition = conditionList.get(position).getId();
                    } else if (linCreator.getVisibility() == View.VISIBLE) {
                        creatorCondition = conditionList.get(position).getId();
                    } else if (linProject.getVisibility() == View.VISIBLE) {
                        projectCondition = conditionList.get(position).getId();
                    } else if (linDateCreate.getVisibility() == View.VISIBLE) {
                        dateCreateCondition = conditionList.get(position).getId();
                    } else if (linDateStart.getVisibility() == View.VISIBLE) {
                        dateStartCondition = conditionList.get(position).getId();
                    } else if (linDateEnd.getVisibility() == View.VISIBLE) {
                        dateEndCondition = conditionList.get(position).getId();
                    } else if (linDateReal.getVisibility() == View.VISIBLE) {
                        dateRealCondition = conditionList.get(position).getId();
                    } else if (linTimeStart.getVisibility() == View.VISIBLE) {
                        timeStartCondition = conditionList.get(position).getId();
                    } else if (linTimeEnd.getVisibility() == View.VISIBLE) {
                        timeEndCondition = conditionList.get(position).getId();
                    } else if (linStatus.getVisibility() == View.VISIBLE) {
                        statusCondition = conditionList.get(position).getId();
                    } else if (linDoing.getVisibility() == View.VISIBLE) {
                        doingCondition = conditionList.get(position).getId();
                    } else if (linResponsible.getVisibility() == View.VISIBLE) {
                        responsibleCondition = conditionList.get(position).getId();
                    } else if (linWatcher.getVisibility() == View.VISIBLE) {
                        watcherCondition = conditionList.get(position).getId();
                    } else if (linRelated.getVisibility() == View.VISIBLE) {
                        relatedCondition = conditionList.get(position).getId();
                    } else if (linCitizen.getVisibility() == View.VISIBLE) {
                        citizenCondition = conditionList.get(position).getId();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        doing.setThreshold(1);
        doing.setTokenizer(new AppCompatMultiAutoCompleteTextView.CommaTokenizer());
        doing.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                StyleSpan i[] = doing.getText().getSpans(0, s.length(), StyleSpan.class);
                String[] split = FormatHelperEn.toEnNumber(s.toString()).split(",");
                selectionCountDoing = split.length - 1;
                if (split[split.length - 1].contains("com.quatalix")) {
                    doing.setText("");
                } else if (!split[0].equals("")) {
                    if (split[0].contains("com.quatalix")) {
                        doing.setText("");
                    }
                }
                if (selectedDoing) {
                    selectedDoing = false;
                } else {
                    if (selectionCountDoing < 1 && !s.toString().equals("")) {
                        if (!s.toString().contains("com.")) {
                            getUsers(context, doing.getText().toString(), doing, 2, null);
                        }
                    }
                }
            }
        });

        doing.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            selectedDoing = true;
            if (doingList.size() > position) {
                if (optionsSelectedDoing.size() < 1) {
                    {
                        OPTION e = doingList.get(position);
                        optionsSelectedDoing.add(e);
                        selectedDoingId = e.getId();
                        selectedDoingTitle = e.getTitle();
                        adapterAutoDoing.notifyDataSetChanged();
                    }
                } else
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                doing.setText("");
            } else if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                boolean com = false;
                OPTION option = LazyAdapterAutoComplete.selectedOp.get(0);
                option = doingList.get(position);
                doing.setText("");
                if (optionsSelectedDoing.size() < 1) {
                    if (optionsSelectedDoing.size() > 0) {
                        for (int i = 0; i < optionsSelectedDoing.size(); i++) {
                            if (optionsSelectedDoing.get(i).getTitle().equals(option.getTitle())) {
                                com = true;
                            }
                        }
                        if (!com) {
                            optionsSelectedDoing.add(option);
                            selectedDoingId = option.getId();
                            selectedDoingTitle = option.getTitle();
                            adapterAutoDoing.notifyDataSetChanged();
                        }
                    } else {
                        optionsSelectedDoing.add(option);
                        selectedDoingId = option.getId();
                        selectedDoingTitle = option.getTitle();
                        adapterAutoDoing.notifyDataSetChanged();
                        doing.setText("");
                    }
                } else {
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
            } else if (LazyAdapterAutoComplete.selectedOp != null) {
                show_toast.show(context, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
            }
        });

        responsible.setThreshold(1);
        responsible.setTokenizer(new AppCompatMultiAutoCompleteTextView.CommaTokenizer());
        responsible.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                StyleSpan i[] = responsible.getText().getSpans(0, s.length(), StyleSpan.class);
                String[] split = FormatHelperEn.toEnNumber(s.toString()).split(",");
                selectionCountResponsible = split.length - 1;
                if (split[split.length - 1].contains("com.quatalix")) {
                    responsible.setText("");
                } else if (!split[0].equals("")) {
                    if (split[0].contains("com.quatalix")) {
                        responsible.setText("");
                    }
                }
                if (selectedResponsible) {
                    selectedResponsible = false;
                } else {
                    if (selectionCountResponsible < 1 && !s.toString().equals("")) {
                        if (!s.toString().contains("com.")) {
                            getUsers(context, responsible.getText().toString(), responsible, 3, null);
                        }
                    }
                }
            }
        });

        responsible.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            selectedResponsible = true;
            if (responsibleList.size() > position) {
                if (optionsSelectedResponsible.size() < 1) {
                    OPTION e = responsibleList.get(position);
                    {
                        optionsSelectedResponsible.add(e);
                        selectedResponsibleId = e.getId();
                        selectedResponsibleTitle = e.getTitle();
                        AdapterAutoResponsible.notifyDataSetChanged();
                    }
                } else
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                responsible.setText("");
            } else if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                boolean com = false;
                OPTION option = LazyAdapterAutoComplete.selectedOp.get(0);
                option = responsibleList.get(position);
                responsible.setText("");
                if (optionsSelectedResponsible.size() < 1) {
                    if (optionsSelectedResponsible.size() > 0) {
                        for (int i = 0; i < optionsSelectedResponsible.size(); i++) {
                            if (optionsSelectedResponsible.get(i).getTitle().equals(option.getTitle())) {
                                com = true;
                            }
                        }
                        if (!com) {
                            optionsSelectedResponsible.add(option);
                            selectedResponsibleId = option.getId();
                            selectedResponsibleTitle = option.getTitle();
                            AdapterAutoResponsible.notifyDataSetChanged();
                        }
                    } else {
                        optionsSelectedResponsible.add(option);
                        selectedResponsibleId = option.getId();
                        selectedResponsibleTitle = option.getTitle();
                        AdapterAutoResponsible.notifyDataSetChanged();
                        responsible.setText("");
                    }
                } else {
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
            } else if (LazyAdapterAutoComplete.selectedOp != null) {
                show_toast.show(context, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
            }
        });

        watcher.setThreshold(1);
        watcher.setTokenizer(new AppCompatMultiAutoCompleteTextView.CommaTokenizer());
        watcher.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                StyleSpan i[] = watcher.getText().getSpans(0, s.length(), StyleSpan.class);
                String[] split = FormatHelperEn.toEnNumber(s.toString()).split(",");
                selectionCountWatcher = split.length - 1;
                if (split[split.length - 1].contains("com.quatalix")) {
                    watcher.setText("");
                } else if (!split[0].equals("")) {
                    if (split[0].contains("com.quatalix")) {
                        watcher.setText("");
                    }
                }
                if (selectedWatcher) {
                    selectedWatcher = false;
                } else {
                    if (selectionCountWatcher < 1 && !s.toString().equals("")) {
                        if (!s.toString().contains("com.")) {
                            getUsers(context, watcher.getText().toString(), watcher, 4, null);
                        }
                    }
                }
            }
        });

        watcher.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            selectedWatcher = true;
            if (watcherList.size() > position) {
                if (optionsSelectedWatcher.size() < 1) {
                    OPTION e = watcherList.get(position);
                    {
                        optionsSelectedWatcher.add(e);
                        selectedWatcherId = e.getId();
                        selectedWatcherTitle = e.getTitle();
                        adapterAutoWatcher.notifyDataSetChanged();
                    }
                } else
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                watcher.setText("");
            } else if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                boolean com = false;
                OPTION option = LazyAdapterAutoComplete.selectedOp.get(0);
                option = watcherList.get(position);
                watcher.setText("");
                if (optionsSelectedWatcher.size() < 1) {
                    if (optionsSelectedWatcher.size() > 0) {
                        for (int i = 0; i < optionsSelectedWatcher.size(); i++) {
                            if (optionsSelectedWatcher.get(i).getTitle().equals(option.getTitle())) {
                                com = true;
                            }
                        }
                        if (!com) {
                            optionsSelectedWatcher.add(option);
                            selectedWatcherId = option.getId();
                            selectedWatcherTitle = option.getTitle();
                            adapterAutoWatcher.notifyDataSetChanged();
                        }
                    } else {
                        optionsSelectedWatcher.add(option);
                        selectedWatcherId = option.getId();
                        selectedWatcherTitle = option.getTitle();
                        adapterAutoWatcher.notifyDataSetChanged();
                        watcher.setText("");
                    }
                } else {
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
            } else if (LazyAdapterAutoComplete.selectedOp != null) {
                show_toast.show(context, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
            }
        });

        related.setThreshold(1);
        related.setTokenizer(new AppCompatMultiAutoCompleteTextView.CommaTokenizer());
        related.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                StyleSpan i[] = related.getText().getSpans(0, s.length(), StyleSpan.class);
                String[] split = FormatHelperEn.toEnNumber(s.toString()).split(",");
                selectionCountRelated = split.length - 1;
                if (split[split.length - 1].contains("com.quatalix")) {
                    related.setText("");
                } else if (!split[0].equals("")) {
                    if (split[0].contains("com.quatalix")) {
                        related.setText("");
                    }
                }
                if (selectedRelated) {
                    selectedRelated = false;
                } else {
                    if (selectionCountRelated < 1 && !s.toString().equals("")) {
                        if (!s.toString().contains("com.")) {
                            getUsers(context, related.getText().toString(), related, 5, null);
                        }
                    }
                }
            }
        });

        related.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            selectedRelated = true;
            if (relatedList.size() > position) {
                if (optionsSelectedRelated.size() < 1) {
                    OPTION e = relatedList.get(position);
                    {
                        optionsSelectedRelated.add(e);
                        selectedRelatedId = e.getId();
                        selectedRelatedTitle = e.getTitle();
                        adapterAutoRelated.notifyDataSetChanged();
                    }
                } else
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                related.setText("");
            } else if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                boolean com = false;
                OPTION option = LazyAdapterAutoComplete.selectedOp.get(0);
                option = relatedList.get(position);
                related.setText("");
                if (optionsSelectedRelated.size() < 1) {
                    if (optionsSelectedRelated.size() > 0) {
                        for (int i = 0; i < optionsSelectedRelated.size(); i++) {
                            if (optionsSelectedRelated.get(i).getTitle().equals(option.getTitle())) {
                                com = true;
                            }
                        }
                        if (!com) {
                            optionsSelectedRelated.add(option);
                            selectedRelatedId = option.getId();
                            selectedRelatedTitle = option.getTitle();
                            adapterAutoRelated.notifyDataSetChanged();
                        }
                    } else {
                        optionsSelectedRelated.add(option);
                        selectedRelatedId = option.getId();
                        selectedRelatedTitle = option.getTitle();
                        adapterAutoRelated.notifyDataSetChanged();
                        related.setText("");
                    }
                } else {
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
            } else if (LazyAdapterAutoComplete.selectedOp != null) {
                show_toast.show(context, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
            }
        });


        citizen.setThreshold(1);
        citizen.setTokenizer(new AppCompatMultiAutoCompleteTextView.CommaTokenizer());
        citizen.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                StyleSpan i[] = citizen.getText().getSpans(0, s.length(), StyleSpan.class);
                String[] split = FormatHelperEn.toEnNumber(s.toString()).split(",");
                selectionCountCitizen = split.length - 1;
                if (split[split.length - 1].contains("com.quatalix")) {
                    citizen.setText("");
                } else if (!split[0].equals("")) {
                    if (split[0].contains("com.quatalix")) {
                        citizen.setText("");
                    }
                }
                if (selectedCitizen) {
                    selectedCitizen = false;
                } else {
                    if (selectionCountCitizen < 1 && !s.toString().equals("")) {
                        if (!s.toString().contains("com.")) {
                            getUsers(context, citizen.getText().toString(), citizen, 6, null);
                        }
                    }
                }
            }
        });

        citizen.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            selectedCitizen = true;
            if (citizenList.size() > position) {
                if (optionsSelectedCitizen.size() < 1) {
                    OPTION e = citizenList.get(position);
                    {
                        optionsSelectedCitizen.add(e);
                        selectedCitizenId = e.getId();
                        selectedCitizenTitle = e.getTitle();
                        adapterAutoCitizen.notifyDataSetChanged();
                    }
                } else
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                citizen.setText("");
            } else if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                boolean com = false;
                OPTION option = LazyAdapterAutoComplete.selectedOp.get(0);
                option = citizenList.get(position);
                citizen.setText("");
                if (optionsSelectedCitizen.size() < 1) {
                    if (optionsSelectedCitizen.size() > 0) {
                        for (int i = 0; i < optionsSelectedCitizen.size(); i++) {
                            if (optionsSelectedCitizen.get(i).getTitle().equals(option.getTitle())) {
                                com = true;
                            }
                        }
                        if (!com) {
                            optionsSelectedCitizen.add(option);
                            selectedCitizenId = option.getId();
                            selectedCitizenTitle = option.getTitle();
                            adapterAutoCitizen.notifyDataSetChanged();
                        }
                    } else {
                        optionsSelectedCitizen.add(option);
                        selectedCitizenId = option.getId();
                        selectedCitizenTitle = option.getTitle();
                        adapterAutoCitizen.notifyDataSetChanged();
                        citizen.setText("");
                    }
                } else {
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
            } else if (LazyAdapterAutoComplete.selectedOp != null) {
                show_toast.show(context, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
            }
        });

        project = (AppCompatMultiAutoCompleteTextView) findViewById(R.id.project);
        project.setThreshold(1);
        project.setTokenizer(new AppCompatMultiAutoCompleteTextView.CommaTokenizer());
        project.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                StyleSpan i[] = project.getText().getSpans(0, s.length(), StyleSpan.class);
                String[] split = FormatHelperEn.toEnNumber(s.toString()).split(",");
                selectionCountP = split.length - 1;
                if (split[split.length - 1].contains("com.quatalix")) {
                    project.setText("");
                } else if (!split[0].equals("")) {
                    if (split[0].contains("com.quatalix")) {
                        project.setText("");
                    }
                }
                if (selectedP) {
                    selectedP = false;
                } else {
                    if (selectionCountP < 1 && !s.toString().equals("")) {
                        if (!s.toString().contains("com.")) {
                            getProject(context, project.getText().toString(), project, null);
                        }
                    }
                }
            }
        });

        project.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            selectedP = true;
            if (projectList.size() > position) {
                OPTION e = projectList.get(position);
                {
                    optionsSelectedPP.add(e);
                    selectedProjectTitle = e.getTitle();
                    selectedTaskId = e.getId();
                    adapterAuto11.notifyDataSetChanged();
                }
                project.setText("");
            } else if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                boolean com = false;
                OPTION option = projectList.get(position);
                project.setText("");
                if (optionsSelectedPP.size() < 1) {
                    if (optionsSelectedPP.size() > 0) {
                        for (int i = 0; i < optionsSelectedPP.size(); i++) {
                            if (optionsSelectedPP.get(i).getTitle().equals(option.getTitle())) {
                                com = true;
                            }
                        }
                        if (!com) {
                            selectedTaskId = option.getId();
                            optionsSelectedPP.add(option);
                            adapterAuto11.notifyDataSetChanged();
                        }
                    } else {
                        optionsSelectedPP.add(option);
                        selectedTaskId = option.getId();
                        adapterAuto11.notifyDataSetChanged();
                        project.setText("");
                    }
                } else {
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
            } else if (LazyAdapterAutoComplete.selectedOp != null) {
                show_toast.show(context, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
            }
        });
        projectRecycler1 = findViewById(R.id.projectRecycler1);
        StaggeredGridLayoutManager aStaggeredGridLayoutManager;
        if (!isTablet(context))
            aStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        else
            aStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);

        projectRecycler1.setLayoutManager(aStaggeredGridLayoutManager);
        projectRecycler1.setNestedScrollingEnabled(false);
        projectRecycler1.setLayoutDirection(1);

        adapterAuto11 = new LazyAdapterAuto(context, optionsSelectedPP, false, 1);
        projectRecycler1.setAdapter(adapterAuto11);
        adapterAuto11.notifyDataSetChanged();
        creator = (AppCompatMultiAutoCompleteTextView) findViewById(R.id.creator);
        creator.setThreshold(1);
        creator.setTokenizer(new AppCompatMultiAutoCompleteTextView.CommaTokenizer());
        creator.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                StyleSpan i[] = creator.getText().getSpans(0, s.length(), StyleSpan.class);
                String[] split = FormatHelperEn.toEnNumber(s.toString()).split(",");
                selectionCountCreator = split.length - 1;
                if (split[split.length - 1].contains("com.quatalix")) {
                    creator.setText("");
                } else if (!split[0].equals("")) {
                    if (split[0].contains("com.quatalix")) {
                        creator.setText("");
                    }
                }
                if (selectedCreator) {
                    selectedCreator = false;
                } else {
                    if (selectionCountCreator < 1 && !s.toString().equals("")) {
                        if (!s.toString().contains("com.")) {
                            getUsers(context, creator.getText().toString(), creator, 7, null);
                        }
                    }
                }
            }
        });

        creator.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            selectedCreator = true;
            if (creatorList.size() > position) {
                OPTION e = creatorList.get(position);
                {
                    optionsSelectedCreator.add(e);
                    selectedCreatorTitle = e.getTitle();
                    selectedCreatorId = e.getId();
                    adapterAutoCreator.notifyDataSetChanged();
                }
                creator.setText("");
            } else if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                boolean com = false;
                OPTION option = creatorList.get(position);
                creator.setText("");
                if (optionsSelectedCreator.size() < 1) {
                    if (optionsSelectedCreator.size() > 0) {
                        for (int i = 0; i < optionsSelectedCreator.size(); i++) {
                            if (optionsSelectedCreator.get(i).getTitle().equals(option.getTitle())) {
                                com = true;
                            }
                        }
                        if (!com) {
                            selectedCreatorId = option.getId();
                            optionsSelectedCreator.add(option);
                            adapterAutoCreator.notifyDataSetChanged();
                        }
                    } else {
                        optionsSelectedCreator.add(option);
                        selectedTaskId = option.getId();
                        adapterAuto11.notifyDataSetChanged();
                        project.setText("");
                    }
                } else {
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
            } else if (LazyAdapterAutoComplete.selectedOp != null) {
                show_toast.show(context, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
            }
        });
        creatorRecycler1 = findViewById(R.id.creatorRecycler1);
        StaggeredGridLayoutManager aStaggeredGridLayoutManager1;
        if (!isTablet(context))
            aStaggeredGridLayoutManager1 = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        else
            aStaggeredGridLayoutManager1 = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        creatorRecycler1.setLayoutManager(aStaggeredGridLayoutManager1);
        creatorRecycler1.setNestedScrollingEnabled(false);
        creatorRecycler1.setLayoutDirection(1);

        adapterAutoCreator = new LazyAdapterAuto(context, optionsSelectedCreator, false, 1);
        creatorRecycler1.setAdapter(adapterAutoCreator);
        adapterAutoCreator.notifyDataSetChanged();

        doingRecycler = findViewById(R.id.doingRecycler1);
        StaggeredGridLayoutManager aStaggeredGridLayoutManagerDoing;
        if (!isTablet(context))
            aStaggeredGridLayoutManagerDoing = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        else
            aStaggeredGridLayoutManagerDoing = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);

        doingRecycler.setLayoutManager(aStaggeredGridLayoutManagerDoing);
        doingRecycler.setNestedScrollingEnabled(false);
        doingRecycler.setLayoutDirection(1);

        adapterAutoDoing = new LazyAdapterAuto(context, optionsSelectedDoing, false, 1);
        doingRecycler.setAdapter(adapterAutoDoing);
        adapterAutoDoing.notifyDataSetChanged();


        responsibleRecycler = findViewById(R.id.responsibleRecycler1);
        StaggeredGridLayoutManager aStaggeredGridLayoutManagerResponsible;
        if (!isTablet(context))
            aStaggeredGridLayoutManagerResponsible = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        else
            aStaggeredGridLayoutManagerResponsible = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);

        responsibleRecycler.setLayoutManager(aStaggeredGridLayoutManagerResponsible);
        responsibleRecycler.setNestedScrollingEnabled(false);
        responsibleRecycler.setLayoutDirection(1);

        AdapterAutoResponsible = new LazyAdapterAuto(context, optionsSelectedResponsible, false, 1);
        responsibleRecycler.setAdapter(AdapterAutoResponsible);
        AdapterAutoResponsible.notifyDataSetChanged();


        watcherRecycler = findViewById(R.id.watcherRecycler1);
        StaggeredGridLayoutManager aStaggeredGridLayoutManagerWatcher;
        if (!isTablet(context))
            aStaggeredGridLayoutManagerWatcher = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        else
            aStaggeredGridLayoutManagerWatcher = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        watcherRecycler.setLayoutManager(aStaggeredGridLayoutManagerWatcher);
        watcherRecycler.setNestedScrollingEnabled(false);
        watcherRecycler.setLayoutDirection(1);

        adapterAutoWatcher = new LazyAdapterAuto(context, optionsSelectedWatcher, false, 1);
        watcherRecycler.setAdapter(adapterAutoWatcher);
        adapterAutoWatcher.notifyDataSetChanged();


        relatedRecycler = findViewById(R.id.relatedRecycler1);
        StaggeredGridLayoutManager aStaggeredGridLayoutManagerRelated;
        if (!isTablet(context))
            aStaggeredGridLayoutManagerRelated = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        else
            aStaggeredGridLayoutManagerRelated = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        relatedRecycler.setLayoutManager(aStaggeredGridLayoutManagerRelated);
        relatedRecycler.setNestedScrollingEnabled(false);
        relatedRecycler.setLayoutDirection(1);

        adapterAutoRelated = new LazyAdapterAuto(context, optionsSelectedRelated, false, 1);
        relatedRecycler.setAdapter(adapterAutoRelated);
        adapterAutoRelated.notifyDataSetChanged();

        citizenRecycler = findViewById(R.id.citizenRecycler1);
        StaggeredGridLayoutManager aStaggeredGridLayoutManagerCitizen;
        if (!isTablet(context))
            aStaggeredGridLayoutManagerCitizen = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        else
            aStaggeredGridLayoutManagerCitizen = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        citizenRecycler.setLayoutManager(aStaggeredGridLayoutManagerCitizen);
        citizenRecycler.setNestedScrollingEnabled(false);
        citizenRecycler.setLayoutDirection(1);

        adapterAutoCitizen = new LazyAdapterAuto(context, optionsSelectedCitizen, false, 1);
        citizenRecycler.setAdapter(adapterAutoCitizen);
        adapterAutoCitizen.notifyDataSetChanged();

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                conditionSpinner.setSelection(3);
                operationSpinner.setSelection(1);
                if (position == 1) {
                    linTitle.setVisibility(View.VISIBLE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 2) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.VISIBLE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 3) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.VISIBLE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 4) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.VISIBLE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 5) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.VISIBLE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 6) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.VISIBLE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 7) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.VISIBLE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 8) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.VISIBLE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 9) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.VISIBLE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 10) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.VISIBLE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 11) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.VISIBLE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 12) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.VISIBLE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 13) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.VISIBLE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 14) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.VISIBLE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 15) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.VISIBLE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 16) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        prioritySpinner = (Spinner) findViewById(R.id.prioritySpinner);
        taskSpinner = (Spinner) findViewById(R.id.taskSpinner);
        ImageView editImage = (ImageView) findViewById(R.id.icon);
        editImage.setImageResource(R.drawable.ic_tasklist);
        TextView editTitle = (TextView) findViewById(R.id.title);
        editTitle.setText("لیست فعالیت ها");
        selectionTextP = "";
        Page = 1;
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
        }
        tabLayout = findViewById(R.id.tabLayout);
        typeList.clear();
        OPTION p = new OPTION();
        p.setTitle("انتخاب کنید");
        p.setId("-1");
        typeList.add(p);
        p = new OPTION();
        p.setTitle("بی دلیل");
        p.setId("none");
        typeList.add(p);
        p = new OPTION();
        p.setTitle("فاکتور");
        p.setId("factor");
        typeList.add(p);
        p = new OPTION();
        p.setTitle("پروژه");
        p.setId("project");
        typeList.add(p);
        p = new OPTION();
        p.setTitle("درخواست");
        p.setId("request");
        typeList.add(p);

        showConnection = new show_connection(this);

        recyclerView = findViewById(R.id.recycler);
        StaggeredGridLayoutManager listLayoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(listLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutDirection(1);


        recyclerViewTab = findViewById(R.id.recyclerTab);
        StaggeredGridLayoutManager tabListLayoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL);
        recyclerViewTab.setLayoutManager(tabListLayoutManager);
        recyclerViewTab.setNestedScrollingEnabled(false);
        recyclerViewTab.setLayoutDirection(1);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        addTask = (ImageView) findViewById(R.id.addTask);
        addTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", 56), 56) && CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", 56), 56)) {
                    typeAdd = "add";
                    showAddTask(null, context, null);
                }
            }
        });

        loading_progressBar = (ProgressBar) findViewById(R.id.loading);
        loading_progressBar.setVisibility(View.INVISIBLE);
        linFilter = (LinearLayout) findViewById(R.id.linFilter);
        showFilter = (ImageView) findViewById(R.id.filterShow);
        showFilter.setOnClickListener(v -> {
            if (linFilter.getVisibility() == View.VISIBLE) {
                linFilter.setVisibility(View.GONE);
            } else {
                linFilter.setVisibility(View.VISIBLE);
                linTitle.setVisibility(View.VISIBLE);
                typeSpinner.setSelection(1);
            }
        });
        catSpinner = (Spinner) findViewById(R.id.catSpinner);
        nodeSpinner = (Spinner) findViewById(R.id.nodeSpinner);
        placeSpinner = (Spinner) findViewById(R.id.placeSpinner);
        rel = (RelativeLayout) findViewById(R.id.rel);
        relLoading = (ProgressBar) findViewById(R.id.loadingrel);
        cas_id = SharedPref.getDefaults("cas_id", this);
        filters = (ImageView) findViewById(R.id.filters);
        filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilters(context);
            }
        });
        btnFilter = (ImageView) findViewById(R.id.btnFilter);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isValid = true;
                String message = "";
                if (typeSpinner.getSelectedItemPosition() == 1) {
                    if (title.getText().toString().equals("")) {
                        isValid = false;
                        message = "لطفا عنوان فیلتر را پر کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 2) {
                    if (prioritySpinner.getSelectedItemPosition() == 0) {
                        isValid = false;
                        message = "لطفا اولویت را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 3) {
                    if (taskSpinner.getSelectedItemPosition() == 0) {
                        isValid = false;
                        message = "لطفا وظیفه را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 4) {
                    if (dateCreate.getText().toString().equals("")) {
                        isValid = false;
                        message = "لطفا تاریخ ساخت را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 5) {
                    if (dateStart.getText().toString().equals("")) {
                        isValid = false;
                        message = "لطفا تاریخ شروع را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 6) {
                    if (dateEnd.getText().toString().equals("")) {
                        isValid = false;
                        message = "لطفا تاریخ پایان را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 7) {
                    if (dateReal.getText().toString().equals("")) {
                        isValid = false;
                        message = "لطفا تاریخ تضمینی پایان را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 8) {
                    if (timeStart.getText().toString().equals("")) {
                        isValid = false;
                        message = "لطفا ساعت شروع را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 9) {
                    if (timeEnd.getText().toString().equals("")) {
                        isValid = false;
                        message = "لطفا ساعت پایان را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 10) {
                    if (selectedTaskId == null) {
                        isValid = false;
                        message = "لطفا پروژه را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 11) {
                    if (selectedCreatorId == null) {
                        isValid = false;
                        message = "لطفا سازنده را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 12) {
                    if (selectedDoingId == null) {
                        isValid = false;
                        message = "لطفا انجام دهنده را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 13) {
                    if (selectedResponsibleId == null) {
                        isValid = false;
                        message = "لطفا مسئول را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 14) {
                    if (selectedWatcherId == null) {
                        isValid = false;
                        message = "لطفا ناظر را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 15) {
                    if (selectedRelatedId == null) {
                        isValid = false;
                        message = "لطفا فرد مرتبط را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 16) {
                    if (selectedCitizenId == null) {
                        isValid = false;
                        message = "لطفا سیستم شهرسازی را انتخاب کنید.";
                    }
                }

                if (isValid) {
                    linTitle.setVisibility(View.VISIBLE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linFilter.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                    typeSpinner.setSelection(1);

                    if (!title.getText().toString().equals("")) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("title");
                        item.setValue(String.valueOf(filterList.size()));
                        if (!titleCondition.equals("exactly")) {
                            item.setTitle("عنوان: %" + title.getText().toString() + "%");
                        } else {
                            item.setTitle("عنوان:='" + title.getText().toString() + "'");
                        }
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("titleOperation");
                        item.setValue(String.valueOf(filterList.size()));
                        if (titleOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task.title");
                            object.put("value", title.getText().toString());
                            if (titleCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", titleOperation);
                            object.put("search_type_fa", "عنوان");
                            object.put("search_field_type", "text");
                            object.put("con", titleCondition);
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        title.setText("");
                        titleCondition = "like";
                        titleOperation = "and";
                    }
                    if (prioritySpinner.getSelectedItemPosition() != 0) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("priority");
                        item.setValue(String.valueOf(filterList.size()));
                        if (!priorityCondition.equals("exactly")) {
                            item.setTitle("اولویت:%" + priorityList.get(prioritySpinner.getSelectedItemPosition()).getTitle() + "%");

                        } else {
                            item.setTitle("اولویت='" + priorityList.get(prioritySpinner.getSelectedItemPosition()).getTitle() + "'");
                        }
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("priorityOperation");
                        item.setValue(String.valueOf(filterList.size()));
                        if (priorityOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task.priority");
                            object.put("value", priorityList.get(prioritySpinner.getSelectedItemPosition()).getId());
                            if (priorityCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", priorityOperation);
                            object.put("search_type_fa", "اولویت");
                            object.put("search_field_type", "optional");
                            object.put("con", priorityCondition);
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        prioritySpinner.setSelection(0);
                        priorityCondition = "like";
                        priorityOperation = "and";
                    }
                    if (taskSpinner.getSelectedItemPosition() != 0) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("task");
                        item.setValue(String.valueOf(filterList.size()));
                        if (!taskCondition.equals("exactly")) {
                            item.setTitle("وظیفه:%" + tasksList.get(taskSpinner.getSelectedItemPosition()).getTitle() + "%");

                        } else {
                            item.setTitle("وظیفه='" + tasksList.get(taskSpinner.getSelectedItemPosition()).getTitle() + "'");
                        }
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("taskOperation");
                        item.setValue(String.valueOf(filterList.size()));
                        if (taskOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task.task");
                            object.put("value", tasksList.get(taskSpinner.getSelectedItemPosition()).getId());
                            if (taskCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", taskOperation);
                            object.put("con", taskCondition);
                            object.put("search_type_fa", "وظیفه");
                            object.put("search_field_type", "optional");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        taskSpinner.setSelection(0);
                        taskCondition = "like";
                        taskOperation = "and";
                    }
                    if (!dateCreate.getText().toString().equals("")) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("dateCreate");
                        item.setTitle(dateCreate.getText().toString());
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("dateCreateOperation");
                        if (dateCreateOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {

                            object.put("key", "task.creation_date");
                            object.put("value", dateCreate.getText().toString());
                            if (dateCreateCondition.equals("between")) {
                                object.put("value1", toDate.getText().toString());
                            }
                            object.put("operation", dateCreateOperation);
                            object.put("con", dateCreateCondition);
                            object.put("search_type_fa", "تاریخ ساخت");
                            object.put("search_field_type", "date");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        dateCreate.setText("");
                        dateCreateCondition = "like";
                        dateCreateOperation = "and";
                    }
                    if (!dateStart.getText().toString().equals("")) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("dateStart");
                        item.setTitle(dateStart.getText().toString());
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("dateStartOperation");
                        if (dateStartOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task.date_start");
                            object.put("value", dateStart.getText().toString());
                            if (dateStartCondition.equals("between")) {
                                object.put("value1", toDate.getText().toString());
                            }
                            object.put("operation", dateStartOperation);
                            object.put("con", dateStartCondition);
                            object.put("search_type_fa", "تاریخ شروع");
                            object.put("search_field_type", "date");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        dateStart.setText("");
                        dateStartCondition = "like";
                        dateStartOperation = "and";
                    }
                    if (!dateEnd.getText().toString().equals("")) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("dateEnd");
                        item.setTitle(dateEnd.getText().toString());
                        item.setValue(String.valueOf(filterList.size()));
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("dateEndOperation");
                        if (dateEndOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task.date_end");
                            object.put("value", dateEnd.getText().toString());
                            if (dateEndCondition.equals("between")) {
                                object.put("value1", toDate.getText().toString());
                            }
                            object.put("operation", dateEndOperation);
                            object.put("con", dateEndCondition);
                            object.put("search_type_fa", "تاریخ پایان");
                            object.put("search_field_type", "date");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        dateEnd.setText("");
                        dateEndCondition = "like";
                        dateEndOperation = "and";
                    }
                    if (!dateReal.getText().toString().equals("")) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("dateReal");
                        item.setValue(String.valueOf(filterList.size()));
                        item.setTitle(dateReal.getText().toString());
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("dateRealOperation");
                        if (dateRealOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task.date_estimate");
                            object.put("value", dateReal.getText().toString());
                            if (dateRealCondition.equals("between")) {
                                object.put("value1", toDate.getText().toString());
                            }
                            object.put("operation", dateRealOperation);
                            object.put("con", dateRealCondition);
                            object.put("search_type_fa", "تاریخ تضمینی پایان");
                            object.put("search_field_type", "date");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        dateReal.setText("");
                        dateRealCondition = "like";
                        dateRealOperation = "and";
                    }

                    if (!timeStart.getText().toString().equals("")) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("timeStart");
                        item.setTitle(timeStart.getText().toString());
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("timeStartOperation");
                        item.setValue(String.valueOf(filterList.size()));
                        if (timeStartOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task.time_start");
                            object.put("value", timeStart.getText().toString());
                            if (timeStartCondition.equals("between")) {
                                object.put("value1", toTime.getText().toString());
                            }
                            object.put("operation", timeStartOperation);
                            object.put("con", timeStartCondition);
                            object.put("search_type_fa", "ساعت شروع");
                            object.put("search_field_type", "time");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        timeStart.setText("");
                        timeStartCondition = "like";
                        timeStartOperation = "and";
                    }
                    if (!timeEnd.getText().toString().equals("")) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("timeEnd");
                        item.setTitle(timeEnd.getText().toString());
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("timeEndOperation");
                        if (timeEndOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task.time_end");
                            object.put("value", timeEnd.getText().toString());
                            if (timeEndCondition.equals("between")) {
                                object.put("value1", toTime.getText().toString());
                            }
                            object.put("operation", timeEndOperation);
                            object.put("con", timeEndCondition);
                            object.put("search_type_fa", "ساعت پایان");
                            object.put("search_field_type", "time");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        timeEnd.setText("");
                        timeEndCondition = "like";
                        timeEndOperation = "and";
                    }
                    if (selectedTaskId != null) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("project");
                        item.setTitle(selectedTaskId);
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("titleOperation");
                        if (titleOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task.type_value");
                            object.put("value", selectedTaskId);
                            if (projectCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", taskOperation);
                            object.put("con", taskCondition);
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        selectedTaskId = null;
                        taskCondition = "like";
                        taskOperation = "and";
                    }
                    if (selectedDoingId != null) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("doing");
                        item.setTitle(selectedDoingTitle);
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("doingOperation");
                        if (doingOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task_users_set#15");
                            object.put("value", selectedDoingId);
                            if (doingCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", doingOperation);
                            object.put("con", doingCondition);
                            object.put("search_type_fa", "انجام دهنده");
                            object.put("search_field_type", "users");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        selectedDoingTitle = null;
                        selectedDoingId = null;
                        doingCondition = "like";
                        doingOperation = "and";
                    }
                    if (selectedResponsibleId != null) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("responsible");
                        item.setTitle(selectedResponsibleTitle);
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("responsibleOperation");
                        if (responsibleOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task_users_set#16");
                            object.put("value", selectedResponsibleId);
                            if (responsibleCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", responsibleOperation);
                            object.put("con", responsibleCondition);
                            object.put("search_type_fa", "مسئول");
                            object.put("search_field_type", "users");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        selectedResponsibleId = null;
                        selectedResponsibleTitle = null;
                        responsibleCondition = "like";
                        responsibleOperation = "and";
                    }
                    if (selectedWatcherId != null) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("watcher");
                        item.setTitle(selectedWatcherTitle);
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("watcherOperation");
                        if (watcherOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task_users_set#17");
                            object.put("value", selectedWatcherId);
                            if (watcherCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", watcherOperation);
                            object.put("con", watcherCondition);
                            object.put("search_type_fa", "ناظر");
                            object.put("search_field_type", "users");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        selectedWatcherId = null;
                        selectedWatcherTitle = null;
                        watcherCondition = "like";
                        watcherOperation = "and";
                    }
                    if (selectedRelatedId != null) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("related");
                        item.setTitle(selectedRelatedTitle);
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("relatedOperation");
                        if (relatedOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task_users_set#27");
                            object.put("value", selectedRelatedId);
                            if (relatedCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", relatedOperation);
                            object.put("con", relatedCondition);
                            object.put("search_type_fa", "فرد مرتبط");
                            object.put("search_field_type", "users");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        selectedRelatedId = null;
                        selectedRelatedTitle = null;
                        relatedCondition = "like";
                        relatedOperation = "and";
                    }
                    if (selectedCitizenId != null) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("citizen");
                        item.setTitle(selectedCitizenTitle);
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("citizenOperation");
                        if (citizenOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task_users_set#32");
                            object.put("value", selectedCitizenId);
                            if (citizenCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", citizenOperation);
                            object.put("con", citizenCondition);
                            object.put("search_type_fa", "سیستم شهرسازی");
                            object.put("search_field_type", "users");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        selectedCitizenId = null;
                        selectedCitizenTitle = null;
                        citizenCondition = "like";
                        citizenOperation = "and";
                    }
                    if (selectedCreatorId != null) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("creator");
                        item.setTitle(selectedCreatorTitle);
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("creatorOperation");
                        if (creatorOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "creator");
                            object.put("value", selectedCreatorId);
                            if (creatorCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", creatorOperation);
                            object.put("con", creatorCondition);
                            object.put("search_type_fa", "سازنده");
                            object.put("search_field_type", "users");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        creator.setText("");
                        selectedCreatorId = null;
                        selectedCreatorTitle = null;
                        creatorCondition = "like";
                        creatorOperation = "and";
                    }
                    if (statusSpinner.getSelectedItemPosition() != 0) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("status");
                        item.setTitle(statusList.get(statusSpinner.getSelectedItemPosition()).getTitle());
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("statusOperation");
                        if (statusOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task.status");
                            object.put("value", statusList.get(statusSpinner.getSelectedItemPosition()).getId());
                            if (statusCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", statusOperation);
                            object.put("con", statusCondition);
                            object.put("search_type_fa", "وضعیت");
                            object.put("search_field_type", "optional");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        statusSpinner.setSelection(0);
                        statusCondition = "like";
                        statusOperation = "and";
                    }
                    if (!hasDelete) {
                        hasDelete = true;
                        OPTION item = new OPTION();
                        item.setId("delete");
                        item.setValue("delete");
                        item.setTitle("حذف همه");
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("save");
                        item.setValue("save");
                        item.setTitle("ذخیره به عنوان فیلترهای من");
                        filterList.add(item);
                    }
                    adapterFilter.notifyDataSetChanged();
                    linFilter.setVisibility(View.GONE);
                    getHistory(context, "");
                } else {
                    show_toast.show(context, "کاربر گرامی!", message, 1);
                }
            }
        });
        adapterFilter = new LazyAdapterFilter(this, filterList);
        filterRecyclerView = (RecyclerView) findViewById(R.id.filterRecycler);
        GridLayoutManager gLayoutManagerBalance = new GridLayoutManager(context, 2);
        gLayoutManagerBalance.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapterFilter.getItemViewType(position)) {
                    case R.layout.item_auto_complete_with_type:
                    case R.layout.item_branch:
                    case R.layout.item_ballon:
                    case R.layout.item_charge:
                    case R.layout.item_auto_complete_task:
                        return 2;
                    case R.layout.hdp_mdtp_time_title_view:
                    case 1:
                    default:
                        return 1;
                }
            }
        });
        filterRecyclerView.setLayoutManager(gLayoutManagerBalance);
        filterRecyclerView.setNestedScrollingEnabled(false);
        filterRecyclerView.setLayoutDirection(1);
        filterRecyclerView.setAdapter(adapterFilter);
        adapterFilter.notifyDataSetChanged();
        adapter = new LazyAdapterTask(this, itemList);
        adapterTab = new LazyAdapterTask(this, itemsTabList);
        recyclerView.setAdapter(adapter);
        recyclerViewTab.setAdapter(adapterTab);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Loads the next page once the tab list is scrolled to its end.
        recyclerViewTab.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!loading) {
                    if (dy > 0) {
                        if (!recyclerView.canScrollVertically(itemsTabList.size())) {
                            loading = true;
                            Page++;
                            getList(context, String.valueOf(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getTag()), relLoading, tabLayout.getSelectedTabPosition());

                        }
                    }
                }
            }
        });
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().get("project") != null) {
                searchArray = new JSONArray();
                JSONObject object = new JSONObject();
                try {
                    object.put("key", "task.type_value");
                    object.put("value", getIntent().getExtras().getString("project"));
                    object.put("operation", taskOperation);
                    object.put("con", taskCondition);
                    searchArray.put(object);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else if (getIntent().getExtras().get("key") != null) {
                if (!getIntent().getExtras().getString("key").equals("")) {
                    searchArray = new JSONArray();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("key", getIntent().getExtras().getString("key"));
                        object.put("value", getIntent().getExtras().getString("value"));
                        object.put("operation", taskOperation);
                        object.put("con", taskCondition);
                        searchArray.put(object);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        getHistory(this, "");
    }
}
