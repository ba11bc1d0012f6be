package com.quatalix.activity;
import android.content.Context;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterAutoComplete;
import com.quatalix.adapter.LazyAdapterFilterList;
import com.quatalix.adapter.LazyAdapterTask;
import com.quatalix.custom_view.LockableScrollView;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.PermissionCallback;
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
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialogFa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;

public class taskList extends baseActivity implements DatePickerDialogFa.OnDateSetListener, TimePickerDialogFa.OnTimeSetListener, PermissionCallback {
    public static RelativeLayout rel;
    public static List<TASK> itemList = new ArrayList<>();
    public static List<TASK> itemsTabList = new ArrayList<>();
    public static ArrayList<JSONArray> searchingFilterList = new ArrayList<>();
    private static Context context;
    private static LazyAdapterTask adapter, adapterTab;
    private static ProgressBar progressBar;
    private static LazyAdapterAutoComplete adapterAutoP;
    private static String selectionTextP = "", selectionTextF = "";
    private static List<OPTION> optionsSelectedP = new ArrayList<>();
    public static ArrayList<OPTION> projectList = new ArrayList<>();
    public static ArrayList<OPTION> factorList = new ArrayList<>();
    static ArrayList<OPTION> filtersList = new ArrayList<>();
    public static LazyAdapterFilterList adapterList; //لیست فیلترها مخصوصه همین فرم
    private static show_connection showConnection;
    private static boolean loading = true; //برای لود لایست
    public static int Page = 1;
    static LockableScrollView scrollView;
    static MapView map;
    static MapEventsReceiver mReceive;
    public static EditText latitude, longitude;
    private static IMapController mapController;

    // ست کردن موقعیت روی مپ
    private static void setLocation(Double lat1, Double lng1) {
        map.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        GeoPoint gPt = new GeoPoint(51496994, -134733);
        mapController.setCenter(gPt);
        map.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);

        if (lat1 == 0){ //یعنی لوکیشن خالی دارد پس مرکز پایگاه را بگیر
            GeoPoint startPoint = new GeoPoint(Double.parseDouble(SharedPref.getDefaults("lat", context)), Double.parseDouble(SharedPref.getDefaults("lng", context)));
            mapController.setCenter(startPoint);
            map.invalidate();
        }else{
            GeoPoint startPoint = new GeoPoint(lat1, lng1);
            mapController.setCenter(startPoint);
            map.invalidate();
        }

        mReceive = new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                latitude.setText(String.valueOf(p.getLatitude()));
                longitude.setText(String.valueOf(p.getLongitude()));
                return false;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                return false;
            }
        };

        map.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Disallow ScrollView to intercept touch events.
                    scrollView.setScrollingEnabled(false);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Allow ScrollView to intercept touch events.
                    scrollView.setScrollingEnabled(true);

                    latitude.setText(String.valueOf(map.getMapCenter().getLatitude()));
                    longitude.setText(String.valueOf(map.getMapCenter().getLongitude()));
                }
                return false;
            }
        });

        map.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                if (dragEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Disallow ScrollView to intercept touch events.
                    scrollView.setScrollingEnabled(false);
                } else if (dragEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Allow ScrollView to intercept touch events.
                    scrollView.setScrollingEnabled(true);
                }
                return false;
            }
        });
    }

    //دریافت لست وظایف
    public static void getList(Context x, String stat, ProgressBar bar, int position) {
        String url = GlobalVariables._Servername + "v1/task/task_list";
        if (bar != null)
            bar.setVisibility(View.VISIBLE);
        else
            visibility.setVisibility(rel, progressBar, true);
        if (hasConnection.isConnected(x)) {
            Map<String, String> postParam = new HashMap<>();
            postParam.put("cas_id", SharedPref.getDefaults("cas_id", x));
            postParam.put("page", String.valueOf(Page));
            postParam.put("status", stat);
            JSONObject jsonObject = new JSONObject(postParam);
            Log.e("listparam", String.valueOf(jsonObject));
            final JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, url + "?t=" + System.currentTimeMillis(), jsonObject,
                response -> {
                    Log.e("listresult", String.valueOf(response));
                    if (bar != null)
                        bar.setVisibility(View.GONE);
                    else
                        visibility.setVisibility(rel, progressBar, false);
                    try {
                        int status = response.getInt("status");
                        String message = "";
                        try {
                            message = response.getString("message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (status == 2)
                            new setLogin().Connect(x, 108);
                        else if (status == -2 || status == -3)
                            new setToken().Connect(x, 108);
                        else {
                            if (StatusHandler.Status(x, rel, status, true, message)) {
                                Gson gson = new Gson();
                                List<TASK> task = gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<TASK>>() {
                                }.getType());
                                if (task != null && task.size() != 0) {
                                    if (itemsTabList.size() > 0)
                                        itemsTabList.get(0).getData().addAll(task);
                                    else
                                        itemList.get(position).getData().addAll(task);

                                    adapterTab.notifyDataSetChanged();
                                    adapter.notifyDataSetChanged();

                                    loading = false;
                                } else {
                                    Page--;
                                    if (Page == -1 || Page == 0)
                                        Page = 1;

                                    loading = true;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("catchHistory", e.toString());
                        show_toast.show(x, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!", x.getResources().getString(R.string.error), 1);
                    }
                }, error -> {
                if (bar != null)
                    bar.setVisibility(View.GONE);
                else
                    visibility.setVisibility(rel, progressBar, false);

                Log.e("errorHistory", error.toString());
                show_toast.show(x, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!", x.getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", x));
                    return headers;
                }
            };

            MyApplication.getInstance(x).addToRequestQueue(strReq, "72");
        } else
            show_toast.show(x, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!", x.getResources().getString(R.string.disconnect), 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        baseActivity.hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        baseActivity.hasClick = true;
        return super.dispatchTouchEvent(ev);
    }

    //نمایش فیلتر ها از سمت سرور
    public static void getFilters(Context x) {
        if (hasConnection.isConnected(x)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> postParam = new HashMap<>();
            postParam.put("cas_id", SharedPref.getDefaults("cas_id", x));
            postParam.put("filter_search_name", "dashboard_");
            postParam.put("subdomain", SharedPref.getDefaults("appType", x));

            JSONObject jsonObject = new JSONObject(postParam);
            Log.e("parameters", jsonObject.toString());
            JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/search_core/list_search?t=" + System.currentTimeMillis(), jsonObject,
                    response -> {
                        Log.e("resfilters", String.valueOf(response));
                        try {
                            if (response.getInt("status") == 2)
                                new setLogin().Connect(x, 35);
                            else if (response.getInt("status") == -2 || response.getInt("status") == -3)
                                new setToken().Connect(x, 35);
                            else {
                                Gson gson = new Gson();
                                JSONArray jsonArray = response.getJSONArray("result");
                                searchingFilterList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    searchingFilterList.add(jsonArray.getJSONObject(i).getJSONArray("filters"));
                                }
                                List<OPTION> option = gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<OPTION>>() {
                                }.getType());

                                filtersList.clear();
                                filtersList.addAll(option);
                                adapterList.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", x));
                    return headers;
                }
            };
            MyApplication.getInstance(x).addToRequestQueue(strReq, "9489");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getFilters(x);
            });
        }
    }

    //دریافت شماره پروژه
    public static void getProject(Context x, String txt, final MultiAutoCompleteTextView acProject, final String index) {
        if (hasConnection.isConnected(x)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> postParam = new HashMap<>();
            postParam.put("cas_id", SharedPref.getDefaults("cas_id", x));
            postParam.put("q", txt);

            JSONObject jsonObject = new JSONObject(postParam);
            Log.e("parameters", jsonObject.toString());
            JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/search_core/get_projects?t=" + System.currentTimeMillis(), jsonObject,
                    response -> {
                        Log.e("resProject", String.valueOf(response));
                        try {
                            if (response.getInt("status") == 2) {
                                setLogin.message = txt;
                                new setLogin().Connect(x, 35);
                            } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                setToken.message = txt;
                                new setToken().Connect(x, 35);
                            } else {
                                Gson gson = new Gson();
                                List<OPTION> option = gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<OPTION>>() {
                                }.getType());

                                if (index != null && option.size() > 0) { //یعنی آیتم را با نام انتخاب کرده
                                    Log.e("choose", index);
                                    List<OPTION> tmp = new ArrayList<>();
                                    tmp.add(option.get(0));
                                    optionsSelectedP.addAll(tmp);
                                    acProject.setSelection(0);
                                    acProject.setText("");
                                    acProject.invalidate();
                                }

                                projectList.clear();
                                projectList.addAll(option);

                                ArrayList<OPTION> listP = new ArrayList<>();
                                if (projectList != null)
                                    for (int i = 0; i < projectList.size(); i++) {
                                        if (selectionTextP == null || !(selectionTextP.contains((projectList.get(i).getName())))) {
                                            projectList.get(i).setTitle(projectList.get(i).getName());
                                            listP.add(projectList.get(i));
                                        }
                                    }

                                adapterAutoP = new LazyAdapterAutoComplete(x, listP, null);
                                acProject.setAdapter(adapterAutoP);
                                adapterAutoP.notifyDataSetChanged();
                                acProject.showDropDown();
                            }
                        } catch (JSONException e) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", x));
                    return headers;
                }
            };
            MyApplication.getInstance(x).addToRequestQueue(strReq, "9489");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getProject(x, txt, acProject, index);
            });
        }
    }

    //دریافت شماره فاکتور
    public static void getFactorNumber(Context x, String txt, final MultiAutoCompleteTextView acFactor) {
        if (hasConnection.isConnected(x)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> postParam = new HashMap<>();// Map it to json
            postParam.put("cas_id", SharedPref.getDefaults("cas_id", x));
            postParam.put("q", txt);

            JSONObject jsonObject = new JSONObject(postParam);
            Log.e("parameters", jsonObject.toString());
            JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/search_core/get_factors?t=" + System.currentTimeMillis(), jsonObject,
                    response -> {
                        Log.e("resFactor", String.valueOf(response));
                        try {
                            if (response.getInt("status") == 2) {
                                setLogin.message = txt;
                                new setLogin().Connect(x, 35);
                            } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                setToken.message = txt;
                                new setToken().Connect(x, 35);
                            } else {
                                Gson gson = new Gson();
                                List<OPTION> option = gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<OPTION>>() {
                                }.getType());

                                factorList.clear();
                                factorList.addAll(option);

                                ArrayList<OPTION> listF = new ArrayList<>();
                                for (int i = 0; i < factorList.size(); i++) {
                                    if (selectionTextF == null || !(selectionTextF.contains((factorList.get(i).getName())))) {
                                        factorList.get(i).setTitle(factorList.get(i).getName());
                                        listF.add(factorList.get(i));
                                    }
                                }
                                adapterAutoP = new LazyAdapterAutoComplete(x, listF, null);
                                acFactor.setAdapter(adapterAutoP);
                                adapterAutoP.notifyDataSetChanged();
                                acFactor.showDropDown();
                            }
                        } catch (JSONException e) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", x));
                    return headers;
                }
            };
            MyApplication.getInstance(x).addToRequestQueue(strReq, "9489");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getFactorNumber(x, txt, acFactor);
            });
        }
    }
}
