package com.quatalix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterAuto;
import com.quatalix.adapter.LazyAdapterAutoComplete;
import com.quatalix.adapter.LazyAdapterAutoWithType;
import com.quatalix.adapter.LazyAdapterspinner;
import com.quatalix.custom_view.LockableScrollView;
import com.quatalix.function.IsInBackground;
import com.quatalix.function.Log;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.Utils;
import com.quatalix.function.show_toast;
import com.quatalix.item.OPTION;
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
import java.util.Date;
import java.util.List;
import java.util.Objects;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.views.MapView;

public class taskList extends baseActivity implements DatePickerDialogFa.OnDateSetListener, TimePickerDialogFa.OnTimeSetListener, PermissionCallback {

    static LazyAdapterAuto adapterAuto2;
    static LazyAdapterAuto adapterAuto3;
    static LazyAdapterAutoWithType adapterAuto4;
    private static LazyAdapterAutoComplete adapterAutoP;
    static LazyAdapterspinner adapterMethod;
    static LazyAdapterspinner adapterPriority;
    static LazyAdapterspinner adapterStatus;
    static LazyAdapterspinner adapterTask;
    static LazyAdapterspinner adapterType;
    static ImageView addTask;
    private static Context context;
    private static Dialog d;
    public static FrameLayout frame;
    private static boolean hasProj = false;
    public static EditText latitude;
    static RelativeLayout locationMap;
    public static EditText longitude;
    static MapView map;
    private static IMapController mapController;
    static Spinner methodSpinner;
    static Spinner prioritySpinner;
    static RecyclerView projectRecycler;
    static LockableScrollView scrollView;
    static Spinner statusSpinner;
    static Spinner taskSpinner;
    static Spinner typeSpinner;
    private static String users;
    public static ArrayList<OPTION> selectedUsers = new ArrayList<OPTION>();
    private static List<OPTION> optionsSelectedP = new ArrayList<>();
    private static List<OPTION> optionsSelectedPP = new ArrayList<>();
    private static List<OPTION> optionsSelectedR = new ArrayList<>();
    private static List<OPTION> optionsSelectedF = new ArrayList<>();
    public static List<OPTION> optionsSelectedU = new ArrayList<>();
    private static List<OPTION> usersType = new ArrayList<>();
    public static ArrayList<OPTION> statusList = new ArrayList<>();
    public static ArrayList<OPTION> methodList = new ArrayList<>();
    public static List<OPTION> tasksList = new ArrayList<>();
    public static List<OPTION> priorityList = new ArrayList<>();
    public static List<OPTION> typeList = new ArrayList<>();
    public static ArrayList<OPTION> projectList = new ArrayList<>();
    public static ArrayList<OPTION> factorList = new ArrayList<>();
    public static ArrayList<OPTION> requestList = new ArrayList<>();
    public static ArrayList<OPTION> usersList = new ArrayList<>();
    private static boolean selectedP = false;
    private static boolean selectedF = false;
    private static boolean selectedR = false;
    private static boolean selectedU = false;
    private static int selectionCountP = 0;
    private static int selectionCountF = 0;
    private static int selectionCountR = 0;
    private static int selectionCountU = 0;
    public static String typeAdd = "add";
    TextView dateEnd;
    TextView dateReal;
    TextView dateStart;
    AppCompatMultiAutoCompleteTextView project;
    TextView timeEnd;
    TextView timeStart;
    EditText title;

    public static void showAddTask(final TASK task, final Context con, final Dialog dialog) {
        hasProj = false;
        EditText title, description, location;
        TextView dateStart, dateEnd, dateReal, timeStart, timeEnd;
        PersianCalendar persianCalendar = new PersianCalendar();
        final DatePickerDialogFa datePickerDialog = DatePickerDialogFa.newInstance(
                (DatePickerDialogFa.OnDateSetListener) con,
                persianCalendar.getPersianYear(),
                persianCalendar.getPersianMonth(),
                persianCalendar.getPersianDay());
        DatePickerDialogFa.context = con;
        DatePickerDialogFa.minD = null;
        DatePickerDialogFa.maxD = null;
        // Osmdroid configuration
        final Configuration osmdroidConfig = Configuration.getInstance();
        osmdroidConfig.load(con, PreferenceManager.getDefaultSharedPreferences(con));

        optionsSelectedU.clear();
        optionsSelectedPP.clear();
        optionsSelectedF.clear();
        optionsSelectedR.clear();
        optionsSelectedP.clear();
        selectedUsers.clear();
        usersType.clear();
        final boolean[] isSelect = {false};
        final TASK editTask;
        if (task == null) {
            editTask = new TASK();
        } else {
            editTask = task;
        }
        if (editTask.getId() != null) {
            typeAdd = "update";
        } else {
            typeAdd = "add";
        }
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
        d = new Dialog(con);
        d.setCancelable(true);
        d.getWindow();
        d.setCanceledOnTouchOutside(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_add_task);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView close = d.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        TASK finalEditTask = editTask;
        final TASK finalEditTask1 = editTask;
        title = d.findViewById(R.id.title);
        if (editTask.getTitle() != null) {
            title.setText(editTask.getTitle());
        }
        final LinearLayout linOther = d.findViewById(R.id.linOther);
        final ImageView swipe = d.findViewById(R.id.swipe);
        dateStart = d.findViewById(R.id.dateStart);
        dateReal = d.findViewById(R.id.dateReal);
        if (editTask.getDate_start() != null) {
            dateStart.setText(editTask.getDate_start());
        }
        locationMap = d.findViewById(R.id.locationMap);
        frame = d.findViewById(R.id.nav_host_fragment);
        scrollView = d.findViewById(R.id.scroll);
        map = d.findViewById(R.id.mapView);
        map.setTileSource(TileSourceFactory.MAPNIK);
        map.setBuiltInZoomControls(true);
        map.setMultiTouchControls(true);
        mapController = map.getController();
        mapController.setZoom(14);

        dateEnd = d.findViewById(R.id.dateEnd);
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (finalEditTask1.getLocation_lat() != null && finalEditTask1.getLocation_lon() != null && !finalEditTask1.getLocation_lat().equals("") && !finalEditTask1.getLocation_lon().equals("")) {
                    setLocation(Double.parseDouble(finalEditTask1.getLocation_lat()), Double.parseDouble(finalEditTask1.getLocation_lon()));
                } else {
                    setLocation(0.0, 0.0);
                }
            }
        };
        handler.postDelayed(runnable, 500);
        TextView finalDateStart = dateStart;
        dateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.preventTwoClick(view);
                DatePickerDialogFa.minD = null;
                DatePickerDialogFa.maxD = null;
                datePickerDialog.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
                        if (monthOfYear + 1 < 10) {
                            if (dayOfMonth < 10) {
                                finalDateStart.setText(year + "/0" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            } else {
                                finalDateStart.setText(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth);
                            }
                        } else {
                            if (dayOfMonth < 10) {
                                finalDateStart.setText(year + "/" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            } else {
                                finalDateStart.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                            }
                        }
                    }
                });

                TypedValue typedValue = new TypedValue();
                con.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                String hexColor = String.format("#%06X", (0xFFFFFF & typedValue.data));
                MonthView.mTodayNumberColor = Color.parseColor(hexColor);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hexColor);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hexColor);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hexColor);
                DatePickerDialogFa.bgcolor = Color.parseColor(hexColor);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hexColor);


                FragmentManager fm = ((Activity) con).getFragmentManager();
                if (!dateEnd.getText().toString().equals("")) {
                    String[] str = dateEnd.getText().toString().split("/");
                    PersianCalendar min = new PersianCalendar();
                    PersianCalendar.setNewFormat = false;
                    min.setPersianDate(1300, 1, 1);
                    datePickerDialog.setMinDate(min);
                    DatePickerDialogFa.minD = min;

                    PersianCalendar maxi = new PersianCalendar(new Date().getTime());
                    PersianCalendar.setNewFormat = false;
                    maxi.setPersianDate(Integer.parseInt(str[0]), Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2]));
                    datePickerDialog.setMaxDate(maxi);
                    DatePickerDialogFa.maxD = maxi;
                    Log.e("max2", min.getPersianLongDate());

                } else {
                    if (!dateReal.getText().toString().equals("")) {
                        String[] str = dateReal.getText().toString().split("/");
                        PersianCalendar min = new PersianCalendar();
                        PersianCalendar.setNewFormat = false;
                        min.setPersianDate(1300, 1, 1);
                        datePickerDialog.setMinDate(min);
                        DatePickerDialogFa.minD = min;

                        PersianCalendar maxi = new PersianCalendar(new Date().getTime());
                        PersianCalendar.setNewFormat = false;
                        maxi.setPersianDate(Integer.parseInt(str[0]), Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2]));
                        datePickerDialog.setMaxDate(maxi);
                        DatePickerDialogFa.maxD = maxi;
                        Log.e("max2", min.getPersianLongDate());

                    }
                }
                datePickerDialog.show(fm.beginTransaction(), "date");
            }
        });

        if (editTask.getDate_end() != null) {
            dateEnd.setText(editTask.getDate_end());
        }
        description = d.findViewById(R.id.description);
        if (editTask.getDescription() != null) {
            description.setText(editTask.getDescription());
        }

        location = d.findViewById(R.id.location);
        if (editTask.getLocation() != null) {
            location.setText(editTask.getLocation());
        }
        latitude = d.findViewById(R.id.latitude);
        longitude = d.findViewById(R.id.longitude);
        if (editTask.getLocation_lat() != null) {
            latitude.setText(editTask.getLocation_lat());
        }
        if (editTask.getLocation_lon() != null) {
            longitude.setText(editTask.getLocation_lon());
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.preventTwoClick(view);
                DatePickerDialogFa.context = con;
                DatePickerDialogFa.minD = null;
                DatePickerDialogFa.maxD = null;
                datePickerDialog.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
                        if (monthOfYear + 1 < 10) {
                            if (dayOfMonth < 10) {
                                dateEnd.setText(year + "/0" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            } else {
                                dateEnd.setText(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth);
                            }
                        } else {
                            if (dayOfMonth < 10) {
                                dateEnd.setText(year + "/" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            } else {
                                dateEnd.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                            }
                        }
                    }
                });

                TypedValue typedValue = new TypedValue();
                con.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                String hexColor = String.format("#%06X", (0xFFFFFF & typedValue.data));
                MonthView.mTodayNumberColor = Color.parseColor(hexColor);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hexColor);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hexColor);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hexColor);
                DatePickerDialogFa.bgcolor = Color.parseColor(hexColor);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hexColor);
                FragmentManager fm = ((Activity) con).getFragmentManager();
                boolean h = false;
                if (!finalDateStart.getText().toString().equals("")) {
                    h = true;
                    String[] str = finalDateStart.getText().toString().split("/");
                    PersianCalendar max = new PersianCalendar();
                    PersianCalendar.setNewFormat = false;
                    max.setPersianDate(1450, 11, 29);
                    datePickerDialog.setMaxDate(max);
                    DatePickerDialogFa.maxD = max;

                    PersianCalendar mini = new PersianCalendar(new Date().getTime());
                    PersianCalendar.setNewFormat = false;
                    mini.setPersianDate(Integer.parseInt(str[0]), Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2]));
                    datePickerDialog.setMinDate(mini);
                    DatePickerDialogFa.minD = mini;
                }
                if (!dateReal.getText().toString().equals("")) {
                    String[] str = dateReal.getText().toString().split("/");
                    if (!h) {
                        PersianCalendar min = new PersianCalendar();
                        PersianCalendar.setNewFormat = false;
                        min.setPersianDate(1300, 1, 1);
                        datePickerDialog.setMinDate(min);
                        DatePickerDialogFa.minD = min;

                    }

                    PersianCalendar maxi = new PersianCalendar(new Date().getTime());
                    PersianCalendar.setNewFormat = false;
                    maxi.setPersianDate(Integer.parseInt(str[0]), Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2]));
                    datePickerDialog.setMaxDate(maxi);
                    DatePickerDialogFa.maxD = maxi;

                }
                datePickerDialog.show(fm.beginTransaction(), "date");
            }
        };
        dateEnd.setOnClickListener(listener);
        TextView finalDateReal = dateReal;
        if (editTask.getDate_estimate() != null) {
            dateReal.setText(editTask.getDate_estimate());
        }
        dateReal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.preventTwoClick(view);
                DatePickerDialogFa.context = con;
                DatePickerDialogFa.minD = null;
                DatePickerDialogFa.maxD = null;
                datePickerDialog.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
                        if (monthOfYear + 1 < 10) {
                            if (dayOfMonth < 10) {
                                finalDateReal.setText(year + "/0" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            } else {
                                finalDateReal.setText(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth);
                            }
                        } else {
                            if (dayOfMonth < 10) {
                                finalDateReal.setText(year + "/" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            } else {
                                finalDateReal.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                            }
                        }
                    }
                });
                TypedValue typedValue = new TypedValue();
                con.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                String hexColor = String.format("#%06X", (0xFFFFFF & typedValue.data));
                MonthView.mTodayNumberColor = Color.parseColor(hexColor);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hexColor);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hexColor);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hexColor);
                DatePickerDialogFa.bgcolor = Color.parseColor(hexColor);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hexColor);
                FragmentManager fm = ((Activity) con).getFragmentManager();
                if (!dateEnd.getText().toString().equals("")) {
                    String[] str = dateEnd.getText().toString().split("/");
                    PersianCalendar max = new PersianCalendar();
                    PersianCalendar.setNewFormat = false;
                    max.setPersianDate(1450, 11, 29);
                    datePickerDialog.setMaxDate(max);
                    DatePickerDialogFa.maxD = max;

                    PersianCalendar mini = new PersianCalendar(new Date().getTime());
                    PersianCalendar.setNewFormat = false;
                    mini.setPersianDate(Integer.parseInt(str[0]), Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2]));
                    datePickerDialog.setMinDate(mini);
                    DatePickerDialogFa.minD = mini;

                } else {
                    if (!finalDateStart.getText().toString().equals("")) {
                        String[] str = finalDateStart.getText().toString().split("/");
                        PersianCalendar max = new PersianCalendar();
                        PersianCalendar.setNewFormat = false;
                        max.setPersianDate(1450, 11, 29);
                        datePickerDialog.setMaxDate(max);
                        DatePickerDialogFa.maxD = max;

                        PersianCalendar mini = new PersianCalendar(new Date().getTime());
                        PersianCalendar.setNewFormat = false;
                        mini.setPersianDate(Integer.parseInt(str[0]), Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2]));
                        datePickerDialog.setMinDate(mini);
                        DatePickerDialogFa.minD = mini;

                    }

                }

                datePickerDialog.show(fm.beginTransaction(), "date");

            }
        });
        timeStart = d.findViewById(R.id.timeStart);
        timeEnd = d.findViewById(R.id.timeEnd);
        if (editTask.getTime_start() != null) {
            timeStart.setText(editTask.getTime_start());
        }
        TextView finalTimeStart = timeStart;
        timeStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);
                final TimePickerDialogFa tpd = TimePickerDialogFa.newInstance(
                        (TimePickerDialogFa.OnTimeSetListener) con,
                        hour,
                        minute,
                        true
                );
                TimePickerDialogFa.context = con;
                FragmentManager fm = ((Activity) con).getFragmentManager();
                if (!timeEnd.getText().toString().equals("")) {
                    String[] str = timeEnd.getText().toString().split(":");
                    tpd.setMinTime(Integer.parseInt(str[0]), Integer.parseInt(str[1]), 0);
                }
                tpd.show(fm.beginTransaction(), "time");
                tpd.setOnTimeSetListener(new TimePickerDialogFa.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialogFa view, int hourOfDay, int minuteOfHour, int second) {
                        if (hourOfDay < 10) {
                            if (minuteOfHour < 10) {
                                finalTimeStart.setText("0" + hourOfDay + ":0" + minuteOfHour);
                            } else {
                                finalTimeStart.setText("0" + hourOfDay + ":" + minuteOfHour);
                            }
                        } else {
                            if (minuteOfHour < 10) {
                                finalTimeStart.setText(hourOfDay + ":0" + minuteOfHour);
                            } else {
                                finalTimeStart.setText(+hourOfDay + ":" + minuteOfHour);
                            }
                        }

                    }
                });
            }
        });
        if (editTask.getTime_end() != null) {
            timeEnd.setText(editTask.getTime_end());
        }
        TextView finalTimeEnd = timeEnd;
        timeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);
                final TimePickerDialogFa tpd = TimePickerDialogFa.newInstance(
                        (TimePickerDialogFa.OnTimeSetListener) con,
                        hour,
                        minute,
                        true
                );
                TimePickerDialogFa.context = con;
                FragmentManager fm = ((Activity) con).getFragmentManager();
                if (!timeStart.getText().toString().equals("")) {
                    String[] str = timeStart.getText().toString().split(":");
                    tpd.setMinTime(Integer.parseInt(str[0]), Integer.parseInt(str[1]), 0);
                }
                tpd.show(fm.beginTransaction(), "time");
                tpd.setOnTimeSetListener(new TimePickerDialogFa.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialogFa view, int hourOfDay, int minuteOfHour, int second) {
                        if (hourOfDay < 10) {
                            if (minuteOfHour < 10) {
                                finalTimeEnd.setText("0" + hourOfDay + ":0" + minuteOfHour);
                            } else {
                                finalTimeEnd.setText("0" + hourOfDay + ":" + minuteOfHour);
                            }
                        } else {
                            if (minuteOfHour < 10) {
                                finalTimeEnd.setText(hourOfDay + ":0" + minuteOfHour);
                            } else {
                                finalTimeEnd.setText(+hourOfDay + ":" + minuteOfHour);
                            }
                        }

                    }
                });
            }
        });
        TextView set = d.findViewById(R.id.set);

        TextView statusTitle = d.findViewById(R.id.statusTitle);
        Spinner statusSpinner = d.findViewById(R.id.statusSpinner);
        Spinner methodSpinner = d.findViewById(R.id.methodSpinner);
        methodList.clear();
        OPTION option = new OPTION();
        option.setId("-1");
        option.setTitle("انتخاب کنید");
        methodList.add(option);

        OPTION option6 = new OPTION();
        option6.setId("personal");
        option6.setTitle("شخصی");
        methodList.add(option6);

        OPTION option7 = new OPTION();
        option7.setId("organization");
        option7.setTitle("سازمانی");
        methodList.add(option7);
        methodSpinner.setAdapter(adapterMethod = new LazyAdapterspinner(con, methodList, null));
        adapterMethod.notifyDataSetChanged();
        methodSpinner.setSelection(2);
        statusSpinner.setAdapter(adapterStatus = new LazyAdapterspinner(con, statusList, null));
        adapterStatus.notifyDataSetChanged();
        boolean flag = false;
        if (editTask.getTask_status() != null) {
            boolean check = false;
            for (int i = 0; i < statusList.size(); i++) {
                if (editTask.getTask_status().getId().equals(statusList.get(i).getId())) {
                    statusSpinner.setSelection(i);
                    check = true;
                    flag = true;
                }
            }
            if (check) {
                statusSpinner.setVisibility(View.GONE);
                statusTitle.setVisibility(View.GONE);
            } else {
                statusSpinner.setVisibility(View.VISIBLE);
                statusTitle.setVisibility(View.VISIBLE);
            }
        } else {
            statusSpinner.setVisibility(View.VISIBLE);
            statusTitle.setVisibility(View.VISIBLE);
        }
        if (editTask.getStatus() != null) {
            boolean check = false;
            for (int i = 0; i < statusList.size(); i++) {
                if (editTask.getStatus().equals(statusList.get(i).getId())) {
                    statusSpinner.setSelection(i);
                    check = true;
                    flag = true;
                }
            }
            if (check) {
                statusSpinner.setVisibility(View.GONE);
                statusTitle.setVisibility(View.GONE);
            } else {
                statusSpinner.setVisibility(View.VISIBLE);
                statusTitle.setVisibility(View.VISIBLE);
            }
        } else {
            statusSpinner.setVisibility(View.VISIBLE);
            statusTitle.setVisibility(View.VISIBLE);
        }
        boolean finalFlag = flag;
        swipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linOther.getVisibility() == View.GONE) {
                    swipe.setImageResource(R.drawable.ic_arrow_up);
                    linOther.setVisibility(View.VISIBLE);
                    statusSpinner.setVisibility(View.VISIBLE);
                    statusTitle.setVisibility(View.VISIBLE);
                } else {
                    swipe.setImageResource(R.drawable.ic_arrow_down);
                    linOther.setVisibility(View.GONE);
                    if (finalFlag) {
                        statusTitle.setVisibility(View.GONE);
                        statusSpinner.setVisibility(View.GONE);
                    }
                }

            }
        });

        Spinner taskSpinner = d.findViewById(R.id.taskSpinner);
        taskSpinner.setAdapter(adapterTask = new LazyAdapterspinner(con, tasksList, null));
        adapterTask.notifyDataSetChanged();
        for (int i = 0; i < tasksList.size(); i++) {
            if (editTask.getTask_obj() != null && editTask.getTask_obj().getId().equals(tasksList.get(i).getId())) {
                taskSpinner.setSelection(i);
            }
        }
        projectRecycler = d.findViewById(R.id.projectRecycler);
        StaggeredGridLayoutManager mLayoutManager;
        if (!isTablet(con)) {
            mLayoutManager = new StaggeredGridLayoutManager(1,
                    StaggeredGridLayoutManager.HORIZONTAL);
        } else {
            mLayoutManager = new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL);
        }
        projectRecycler.setLayoutManager(mLayoutManager);
        projectRecycler.setNestedScrollingEnabled(false);
        projectRecycler.setLayoutDirection(RecyclerView.LAYOUT_DIRECTION_RTL);

        final LazyAdapterAuto[] adapterAutoProject = {new LazyAdapterAuto(con, optionsSelectedP, false, 1)};
        projectRecycler.setAdapter(adapterAutoProject[0]);
        adapterAutoProject[0].notifyDataSetChanged();
        //factorNumber
        RecyclerView factorRecycler = d.findViewById(R.id.factorRecycler);
        StaggeredGridLayoutManager f_mLayoutManager;
        if (!isTablet(con)) {
            f_mLayoutManager = new StaggeredGridLayoutManager(1,
                    StaggeredGridLayoutManager.HORIZONTAL);
        } else {
            f_mLayoutManager = new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL);
        }
        factorRecycler.setLayoutManager(f_mLayoutManager);
        factorRecycler.setNestedScrollingEnabled(false);
        factorRecycler.setLayoutDirection(RecyclerView.LAYOUT_DIRECTION_RTL);
        adapterAuto2 = new LazyAdapterAuto(con, optionsSelectedF, false, 1);
        factorRecycler.setAdapter(adapterAuto2);
        adapterAuto2.notifyDataSetChanged();
        //requestNumber
        RecyclerView requestRecycler = d.findViewById(R.id.requestRecycler);
        StaggeredGridLayoutManager r_mLayoutManager;
        if (!isTablet(con)) {
            r_mLayoutManager = new StaggeredGridLayoutManager(1,
                    StaggeredGridLayoutManager.HORIZONTAL);
        } else {
            r_mLayoutManager = new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL);
        }
        requestRecycler.setLayoutManager(r_mLayoutManager);
        requestRecycler.setNestedScrollingEnabled(false);
        requestRecycler.setLayoutDirection(RecyclerView.LAYOUT_DIRECTION_RTL);
        adapterAuto3 = new LazyAdapterAuto(con, optionsSelectedR, false, 1);
        requestRecycler.setAdapter(adapterAuto3);
        adapterAuto3.notifyDataSetChanged();
        //users
        RecyclerView usersRecycler = d.findViewById(R.id.usersRecycler);
        StaggeredGridLayoutManager uLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        usersRecycler.setLayoutManager(uLayoutManager);
        usersRecycler.setNestedScrollingEnabled(false);
        usersRecycler.setLayoutDirection(RecyclerView.LAYOUT_DIRECTION_RTL);
        adapterAuto4 = new LazyAdapterAutoWithType(con, optionsSelectedU, usersType, false, 1, 1);
        usersRecycler.setAdapter(adapterAuto4);
        adapterAuto4.notifyDataSetChanged();
        Spinner prioritySpinner = d.findViewById(R.id.prioritySpinner);
        prioritySpinner.setAdapter(adapterPriority = new LazyAdapterspinner(con, priorityList, null));
        adapterPriority.notifyDataSetChanged();
        if (editTask.getTask_priority() != null) {
            for (int i = 0; i < priorityList.size(); i++) {
                if (editTask.getTask_priority().getId().equals(priorityList.get(i).getId())) {
                    prioritySpinner.setSelection(i);
                }
            }
        }
        LinearLayout factorLayout = d.findViewById(R.id.factorLayout);
        LinearLayout projectLayout = d.findViewById(R.id.projectLayout);
        LinearLayout requestLayout = d.findViewById(R.id.requestLayout);
        Spinner typeSpinner = d.findViewById(R.id.typeSpinner);
        typeSpinner.setAdapter(adapterType = new LazyAdapterspinner(con, typeList, null));
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!hasProj) {
                    optionsSelectedP.clear();
                } else {
                    hasProj = false;
                }
                if (adapterAutoP != null)
                    adapterAutoP.notifyDataSetChanged();
                optionsSelectedF.clear();
                if (adapterAuto2 != null)
                    adapterAuto2.notifyDataSetChanged();
                optionsSelectedR.clear();
                if (adapterAuto3 != null)
                    adapterAuto3.notifyDataSetChanged();
                if (i == 1 || i == 0) {
                    factorLayout.setVisibility(View.GONE);
                    projectLayout.setVisibility(View.GONE);
                    requestLayout.setVisibility(View.GONE);
                } else if (i == 2) {
                    factorLayout.setVisibility(View.VISIBLE);
                    projectLayout.setVisibility(View.GONE);
                    requestLayout.setVisibility(View.GONE);
                } else if (i == 3) {
                    factorLayout.setVisibility(View.GONE);
                    projectLayout.setVisibility(View.VISIBLE);
                    requestLayout.setVisibility(View.GONE);
                } else if (i == 4) {
                    factorLayout.setVisibility(View.GONE);
                    projectLayout.setVisibility(View.GONE);
                    requestLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        adapterType.notifyDataSetChanged();

        AppCompatMultiAutoCompleteTextView project = d.findViewById(R.id.project);
        project.setThreshold(1);
        project.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        for (int i = 0; i < projectList.size(); i++) {
            if (editTask.getTask_obj() != null && editTask.getTask_obj().getId().equals(projectList.get(i).getId())) {
                project.setText(projectList.get(i).getTitle());
            }
        }

        project.setOnItemClickListener((adapterView, view, i, l) -> {
            selectedP = true;
            if (projectList.size() > i) {
                if (optionsSelectedP.size() < 1) {
                    Log.e("hello21", "hello1111");
                    OPTION option1 = projectList.get(i);
                    optionsSelectedP.add(option1);
                    finalEditTask.setType_value(option1.getId());
                    adapterAutoProject[0].notifyDataSetChanged();
                } else {
                    show_toast.show(con, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
                project.setText("");
            } else {
                if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                    Log.e("hello41", "hello4444");
                    OPTION option1 = LazyAdapterAutoComplete.selectedOp.get(0);
                    OPTION option2 = projectList.get(i);
                    project.setText("");
                    if (optionsSelectedP.size() < 1) {
                        if (optionsSelectedP.size() > 0) {
                            boolean f = false;
                            for (int x = 0; x < optionsSelectedP.size(); x++) {
                                if (optionsSelectedP.get(x).getTitle().equals(option2.getTitle())) {
                                    f = true;
                                }
                            }
                            if (!f) {
                                finalEditTask.setType_value(option2.getId());
                                optionsSelectedP.add(option2);
                                adapterAutoP.notifyDataSetChanged();
                            }
                        } else {
                            optionsSelectedP.add(option2);
                            finalEditTask.setType_value(option2.getId());
                            adapterAutoProject[0].notifyDataSetChanged();
                            project.setText("");
                        }
                    } else {
                        show_toast.show(con, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                    }
                } else {
                    if (LazyAdapterAutoComplete.selectedOp != null)
                        show_toast.show(con, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
                }

            }

        });
        project.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().equals("")) {
                    StyleSpan[] POSITIONS = project.getText().getSpans(0, editable.length(), StyleSpan.class);
                    String[] str = FormatHelperEn.toEnNumber(editable.toString()).split(",");
                    selectionCountP = str.length - 1;
                    if (str[str.length - 1].contains("com.quatalix")) {
                        project.setText("");
                    } else {
                        if (!str[0].equals("") && str[0].contains("com.quatalix")) {
                            project.setText("");
                        }
                    }
                    if (selectedP) {
                        selectedP = false;
                    } else {
                        if (selectionCountP < 1) {
                            if (!editable.toString().equals("") && !editable.toString().contains("com.")) {
                                if (finalEditTask.getTask_type() != null && finalEditTask.getTask_type().getType_id() != null && !isSelect[0]) {
                                    isSelect[0] = true;
                                    if (optionsSelectedP.size() < 1) {
                                        hasProj = true;
                                        Log.e("hello21", "hello1111");
                                        OPTION option1 = new OPTION();
                                        projectRecycler = d.findViewById(R.id.projectRecycler);
                                        StaggeredGridLayoutManager mLayoutManager;
                                        if (!isTablet(con)) {
                                            mLayoutManager = new StaggeredGridLayoutManager(1,
                                                    StaggeredGridLayoutManager.HORIZONTAL);
                                        } else {
                                            mLayoutManager = new StaggeredGridLayoutManager(2,
                                                    StaggeredGridLayoutManager.VERTICAL);
                                        }
                                        projectRecycler.setLayoutManager(mLayoutManager);
                                        projectRecycler.setNestedScrollingEnabled(false);
                                        projectRecycler.setLayoutDirection(RecyclerView.LAYOUT_DIRECTION_RTL);
                                        final LazyAdapterAuto[] adapterAutoProject = {new LazyAdapterAuto(con, optionsSelectedP, false, 1)};
                                        projectRecycler.setAdapter(adapterAutoProject[0]);
                                        adapterAutoProject[0].notifyDataSetChanged();
                                        option1.setId(finalEditTask.getTask_type().getType_id());
                                        option1.setTitle(finalEditTask.getTask_type().getType_value());
                                        optionsSelectedP.add(option1);
                                        finalEditTask.setType_value(option1.getId());
                                    } else {
                                        show_toast.show(con, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                                    }
                                    project.setText("");
                                } else {
                                    getProject(con, project.getText().toString(), project, null);
                                }
                            }
                        }
                    }
                }
            }
        });
        if (editTask.getMethod() != null && editTask.getMethod().toLowerCase().equals("organization")) {
            methodSpinner.setSelection(2);
        } else {
            if (editTask.getMethod() != null && editTask.getMethod().toLowerCase().equals("personal")) {
                methodSpinner.setSelection(1);
            } else {
                methodSpinner.setSelection(0);
            }
        }

        AppCompatMultiAutoCompleteTextView factorNumber = d.findViewById(R.id.factorNumber);
        factorNumber.setThreshold(1);
        factorNumber.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        factorNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                StyleSpan[] POSITIONS = project.getText().getSpans(0, editable.length(), StyleSpan.class);
                String[] str = FormatHelperEn.toEnNumber(editable.toString()).split(",");
                selectionCountF = str.length - 1;
                if (str[str.length - 1].contains("com.quatalix")) {
                    factorNumber.setText("");
                } else {
                    if (!str[0].equals("") && str[0].contains("com.quatalix")) {
                        factorNumber.setText("");
                    }
                }
                if (selectedF) {
                    selectedF = false;
                } else {
                    if (selectionCountF < 1) {
                        if (!editable.toString().equals("") && !editable.toString().contains("com."))
                            getFactorNumber(con, factorNumber.getText().toString(), factorNumber);
                    }
                }
            }
        });
        factorNumber.setOnItemClickListener((adapterView, view, i, l) -> {
            selectedF = true;
            if (factorList.size() > i) {
                OPTION option1 = factorList.get(i);
                optionsSelectedF.add(option1);
                finalEditTask.setType_value(option1.getId());
                adapterAuto2.notifyDataSetChanged();
                factorNumber.setText("");
            } else {
                if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                    OPTION option1 = LazyAdapterAutoComplete.selectedOp.get(0);
                    OPTION option2 = factorList.get(i);
                    factorNumber.setText("");
                    if (optionsSelectedF.size() < 1) {
                        if (optionsSelectedF.size() > 0) {
                            boolean f = false;
                            for (int x = 0; x < optionsSelectedF.size(); x++) {
                                if (optionsSelectedF.get(x).getTitle().equals(option2.getTitle())) {
                                    f = true;
                                }
                            }
                            if (!f) {
                                finalEditTask.setType_value(option2.getId());
                                optionsSelectedF.add(option2);
                                adapterAuto2.notifyDataSetChanged();
                            }
                        } else {
                            optionsSelectedF.add(option2);
                            finalEditTask.setType_value(option2.getId());
                            adapterAuto2.notifyDataSetChanged();
                            factorNumber.setText("");
                        }
                    } else {
                        show_toast.show(con, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                    }
                } else {
                    if (LazyAdapterAutoComplete.selectedOp != null)
                        show_toast.show(con, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
                }

            }

        });

        AppCompatMultiAutoCompleteTextView requestNumber = d.findViewById(R.id.requestNumber);
        requestNumber.setThreshold(1);
        requestNumber.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        requestNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                StyleSpan[] POSITIONS = requestNumber.getText().getSpans(0, editable.length(), StyleSpan.class);
                String[] str = FormatHelperEn.toEnNumber(editable.toString()).split(",");
                selectionCountR = str.length - 1;
                if (str[str.length - 1].contains("com.quatalix")) {
                    requestNumber.setText("");
                } else {
                    if (!str[0].equals("") && str[0].contains("com.quatalix")) {
                        requestNumber.setText("");
                    }
                }
                if (selectedR) {
                    selectedR = false;
                } else {
                    if (selectionCountR < 1) {
                        if (!editable.toString().equals("") && !editable.toString().contains("com."))
                            getRequestNumber(con, requestNumber.getText().toString(), requestNumber);
                    }
                }
            }
        });
        requestNumber.setOnItemClickListener((adapterView, view, i, l) -> {
            selectedR = true;
            if (requestList.size() > i) {
                OPTION option1 = requestList.get(i);
                optionsSelectedR.add(option1);
                finalEditTask.setType_value(option1.getId());
                adapterAuto3.notifyDataSetChanged();
                requestNumber.setText("");
            } else {
                if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                    OPTION option1 = LazyAdapterAutoComplete.selectedOp.get(0);
                    OPTION option2 = requestList.get(i);
                    requestNumber.setText("");
                    if (optionsSelectedR.size() < 1) {
                        if (optionsSelectedR.size() > 0) {
                            boolean f = false;
                            for (int x = 0; x < optionsSelectedR.size(); x++) {
                                if (optionsSelectedR.get(x).getTitle().equals(option2.getTitle())) {
                                    f = true;
                                }
                            }
                            if (!f) {
                                finalEditTask.setType_value(option2.getId());
                                optionsSelectedR.add(option2);
                                adapterAuto3.notifyDataSetChanged();
                            }
                        } else {
                            optionsSelectedR.add(option2);
                            finalEditTask.setType_value(option2.getId());
                            adapterAuto3.notifyDataSetChanged();
                            requestNumber.setText("");
                        }
                    } else {
                        show_toast.show(con, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                    }
                } else {
                    if (LazyAdapterAutoComplete.selectedOp != null)
                        show_toast.show(con, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
                }

            }

        });
        if (editTask.getTask_type() != null) {
            if (editTask.getTask_type().getId().equals("project")) {
                typeSpinner.setSelection(3);

                final Handler handler4 = new Handler();
                handler4.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        project.setText(finalEditTask.getTask_type().getType_value());
                    }
                }, 2000);
            } else if (editTask.getTask_type().getId().equals("factor")) {
                typeSpinner.setSelection(2);
                factorNumber.setText(editTask.getTask_type().getType_value());
            } else if (editTask.getTask_type().getId().equals("request")) {
                typeSpinner.setSelection(4);
                requestNumber.setText(editTask.getTask_type().getType_value());
            } else {
                if (editTask.getTask_type().getId().equals("none")) {
                    typeSpinner.setSelection(1);
                }
            }
        }
        AppCompatMultiAutoCompleteTextView users = d.findViewById(R.id.users);

        users.setThreshold(1);
        users.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        String[] type_id_user = {"0"};
        final int[] countEditText = {0};

        users.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                StyleSpan[] POSITIONS = users.getText().getSpans(0, editable.length(), StyleSpan.class);
                String[] str = FormatHelperEn.toEnNumber(editable.toString()).split(",");
                selectionCountU = str.length - 1;
                if (str[str.length - 1].contains("com.quatalix")) {
                    users.setText("");
                } else {
                    if (!str[0].equals("") && str[0].contains("com.quatalix")) {
                        users.setText("");
                    }
                }
                if (selectedU) {
                    selectedU = false;
                } else {
                    if (selectionCountU < 1) {
                        if (!editable.toString().equals("") && !editable.toString().contains("com.")) {
                            if (finalEditTask.getUsers() != null) {
                                if (finalEditTask.getUsers().size() > countEditText[0]) {
                                    String idUser = ((OPTION) finalEditTask.getUsers().get(countEditText[0])).getTask_type_id();
                                    if (!idUser.equals("0")) {
                                        getUsers(con, ((OPTION) finalEditTask.getUsers().get(countEditText[0])).getId(), users, 0, idUser);
                                    } else {
                                        users.setText("");
                                    }
                                    countEditText[0]++;
                                } else {
                                    getUsers(con, users.getText().toString(), users, 0, null);
                                }
                            } else {
                                getUsers(con, users.getText().toString(), users, 0, null);
                            }
                        }
                    }
                }

            }
        });
        users.setOnItemClickListener((adapterView, view, i, l) -> {
            selectedU = true;
            if (usersList.size() > i) {
                OPTION option1 = usersList.get(i);
                optionsSelectedU.add(option1);
                finalEditTask.setType_value(option1.getId());
                adapterAuto4.notifyDataSetChanged();
                users.setText("");
            } else {
                if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                    OPTION option1 = LazyAdapterAutoComplete.selectedOp.get(0);
                    OPTION option2 = usersList.get(i);
                    users.setText("");
                    if (optionsSelectedU.size() < 1) {
                        if (optionsSelectedU.size() > 0) {
                            boolean f = false;
                            for (int x = 0; x < optionsSelectedU.size(); x++) {
                                if (optionsSelectedU.get(x).getTitle().equals(option2.getTitle())) {
                                    f = true;
                                }
                            }
                            if (!f) {
                                finalEditTask.setType_value(option2.getId());
                                optionsSelectedU.add(option2);
                                adapterAuto4.notifyDataSetChanged();
                            }
                        } else {
                            optionsSelectedU.add(option2);
                            finalEditTask.setType_value(option2.getId());
                            adapterAuto4.notifyDataSetChanged();
                            users.setText("");
                        }
                    } else {
                        show_toast.show(con, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                    }
                } else {
                    if (LazyAdapterAutoComplete.selectedOp != null)
                        show_toast.show(con, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
                }

            }

        });
        if (editTask.getUsers() != null) {
            for (int i = 0; i < editTask.getUsers().size(); i++) {
                users.setText(((OPTION) editTask.getUsers().get(i)).getName());
                String idUser = ((OPTION) editTask.getUsers().get(i)).getTask_type_id();
            }
        }
        TextView refresh = d.findViewById(R.id.refresh);
        if (editTask.getId() != null) {
            refresh.setVisibility(View.GONE);
        } else {
            refresh.setVisibility(View.VISIBLE);
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title.setText("");
                prioritySpinner.setSelection(0);
                typeSpinner.setSelection(0);
                methodSpinner.setSelection(2);
                statusSpinner.setSelection(0);
                taskSpinner.setSelection(0);
                finalDateStart.setText("");
                dateEnd.setText("");
                finalDateReal.setText("");
                finalTimeStart.setText("");
                finalTimeEnd.setText("");
                optionsSelectedU.clear();
                adapterAuto4.notifyDataSetChanged();
                project.setText("");
                factorNumber.setText("");
                requestNumber.setText("");
                users.setText("");
                description.setText("");
                location.setText("");
                latitude.setText("");
                longitude.setText("");
            }
        });


        View.OnClickListener save = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.preventTwoClick(view);
                String error = "";
                boolean strError = false;
                if (title.getText().toString().equals("")) {
                    strError = true;
                    error = "لطفا عنوان را وارد کنید.";
                }
                if (statusSpinner.getSelectedItemPosition() == 0) {
                    strError = true;
                    if (error.equals("")) {
                        error = "لطفا وضعیت را انتخاب کنید.";
                    } else {
                        error = error + "\n" + "لطفا وضعیت را انتخاب کنید.";

                    }
                }


                if (!strError) {
                    //add task
                    finalEditTask1.setTitle(title.getText().toString());
                    if (statusSpinner.getSelectedItemPosition() > 0) {
                        finalEditTask1.setStatus(statusList.get(statusSpinner.getSelectedItemPosition()).getId());
                    }
                    finalEditTask1.setMethod(methodList.get(methodSpinner.getSelectedItemPosition()).getId());
                    if (typeSpinner.getSelectedItemPosition() > 0) {
                        finalEditTask1.setType(typeList.get(typeSpinner.getSelectedItemPosition()).getId());
                    }
                    if (taskSpinner.getSelectedItemPosition() > 0) {
                        finalEditTask1.setTask(tasksList.get(taskSpinner.getSelectedItemPosition()).getId());
                    }
                    if (prioritySpinner.getSelectedItemPosition() > 0) {
                        finalEditTask1.setPriority(priorityList.get(prioritySpinner.getSelectedItemPosition()).getId());
                    }
                    finalEditTask1.setDate_start(finalDateStart.getText().toString());
                    finalEditTask1.setDate_end(dateEnd.getText().toString());
                    finalEditTask1.setDate_estimate(finalDateReal.getText().toString());
                    finalEditTask1.setTime_start(finalTimeStart.getText().toString());
                    finalEditTask1.setTime_end(finalTimeEnd.getText().toString());
                    finalEditTask1.setDescription(description.getText().toString());
                    finalEditTask1.setLocation(location.getText().toString());
                    finalEditTask1.setLocation_lat(latitude.getText().toString());
                    finalEditTask1.setLocation_lon(longitude.getText().toString());
                    taskList.addTask(finalEditTask1, d, dialog);
                } else {
                    show_toast.show(con, "کاربر گرامی!", error, 1);
                }

            }
        };
        set.setOnClickListener(save);

        if (!IsInBackground.isBackground()) {
            if (!d.isShowing()) {
                d.show();
            }
        }
    }
}
