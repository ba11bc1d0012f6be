package com.quatalix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.activity.fragments.MapFragmentPopup;
import com.quatalix.adapter.LazyAdapterAuto;
import com.quatalix.adapter.LazyAdapterTask;
import com.quatalix.adapter.LazyAdapterspinner;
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
import org.osmdroid.views.MapView;

public class taskList extends baseActivity implements DatePickerDialogFa.OnDateSetListener, TimePickerDialogFa.OnTimeSetListener, PermissionCallback {

    private static Context context;
    private static boolean loading = true;
    public static int Page = 1;
    public static TabLayout tabLayout;
    public static RelativeLayout rel;
    private static show_connection showConnection;
    public static List<TASK> itemList = new ArrayList<>();
    public static List<TASK> itemsTabList = new ArrayList<>();
    private static ProgressBar progressBar;
    private static LazyAdapterTask adapter, adapterTab;
    static RecyclerView recyclerView, recyclerViewTab;
    static Spinner prioritySpinner, typeSpinner, statusSpinner, taskSpinner;
    public static ArrayList<OPTION> statusList = new ArrayList<>();
    public static List<OPTION> tasksList = new ArrayList<>();
    private static List<OPTION> optionsSelectedDoing = new ArrayList<>();
    public static List<OPTION> optionsSelectedU = new ArrayList<>();
    static LazyAdapterspinner adapterPriority1, adapterStatus1, adapterType1, adapterTask1;
    public static List<OPTION> priorityList = new ArrayList<>();
    public static List<OPTION> searchingList = new ArrayList<>();
    public static JSONArray searchArray;
    static ImageView addTask;
    static String method1;
    public static String typeAdd = "add";
    static MapView map;
    static LazyAdapterAuto adapterAutoDoing;
    static ProgressBar relLoading;


    public static void changeFragment(Activity activity, Fragment feedFragment, int type) {
        try {
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("lat", SharedPref.getDefaults("lat", context));
            bundle.putString("lng", SharedPref.getDefaults("lng", context));
            MapFragmentPopup.context = context;
            MapFragmentPopup.type = 7;

            feedFragment.setArguments(bundle);
            transaction.replace(type, feedFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (IllegalStateException ex) {
            Log.e("ABSDIALOGFRAG", "Exception");
        }
    }

    public static void addTask(TASK task, Dialog dialog, Dialog dialogParent) {

        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            visibility.setVisibility(rel, progressBar, true);

            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            // Comma-separated ids of the selected users
            String users = "";
            for (int i = 0; i < optionsSelectedU.size(); i++) {
                if (i == 0) {
                    users = optionsSelectedU.get(i).getId() + ",";
                } else {
                    if (i == optionsSelectedU.size() - 1) {
                        users += optionsSelectedU.get(i).getId();
                    } else {
                        users += optionsSelectedU.get(i).getId() + ",";
                    }

                }
                if (optionsSelectedU.get(i).getUsers() != null && optionsSelectedU.get(i).getUsers().size() > 0) {
                    params.put(optionsSelectedU.get(i).getUsers().get(0).getTitle(), optionsSelectedU.get(i).getUsers().get(0).getId());
                }
            }

            params.put("type_sys", typeAdd);
            params.put("id", task.getId());
            params.put("type", task.getType());
            params.put("type_value", task.getType_value());
            params.put("priority", task.getPriority());
            params.put("task", task.getTask());
            params.put("status", task.getStatus());
            params.put("method", task.getMethod());
            params.put("location", task.getLocation());
            params.put("location_lat", task.getLocation_lat());
            params.put("location_lon", task.getLocation_lon());
            params.put("description", task.getDescription());
            params.put("date_start", task.getDate_start());
            params.put("date_end", task.getDate_end());
            params.put("date_estimate", task.getDate_estimate());
            params.put("time_start", task.getTime_start());
            params.put("time_end", task.getTime_end());
            params.put("users", users);
            params.put("title", task.getTitle());

            JSONObject jsonObject = new JSONObject(params);

            Log.e("taskParam", jsonObject.toString());

            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._add_task + "?t=" + System.currentTimeMillis(), jsonObject,
                            response -> {
                                try {
                                    int status = response.getInt("status");
                                    Log.e("taskAddResult", response.toString());

                                    String message = "";
                                    try {
                                        message = response.getString("message");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (status == 2) {
                                        setLogin.task = task;
                                        new setLogin().Connect(context, 121);
                                    } else if (status != -2 && status != -3) {
                                        if (StatusHandler.Status(context, rel, response.getInt("status"), true, message)) {

                                            if (dialogParent != null) {
                                                dialogParent.dismiss();
                                                dialog.dismiss();
                                            } else {
                                                dialog.dismiss();
                                            }


                                            show_toast.show(context, "کاربر گرامی!", "با موفقیت ثبت شد.", 2);

                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                public void run() {
                                                    tabLayout.getTabAt(0).select();
                                                    getHistory(context, "");
                                                }
                                            }, 3000);
                                        }
                                    } else {
                                        setToken.task = task;
                                        new setToken().Connect(context, 121);
                                    }
                                    visibility.setVisibility(rel, progressBar, false);
                                } catch (JSONException e) {
                                    android.util.Log.e("JSONException", String.valueOf(e));
                                    Snackbar.make(rel, R.string.error, Snackbar.LENGTH_LONG).show();
                                    visibility.setVisibility(rel, progressBar, false);
                                }
                            }
                            , error -> {
                        android.util.Log.e("JSONException", String.valueOf(error));
                        Snackbar.make(rel, R.string.error, Snackbar.LENGTH_LONG).show();
                        visibility.setVisibility(rel, progressBar, false);
                    }
                    ) {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> params = new HashMap<>();
                            params.put("token", SharedPref.getDefaults("token", context));
                            return params;
                        }
                    };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "227");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                addTask(task, dialog, dialogParent);
            });
        }
    }

    public void onBackPressed(View view) {
        startActivity(new Intent(this, newHome.class));
        finish();
    }


    public static void getHistory(Context context, String page) {
        if (method1 != null && !method1.equals("")) {
            if (searchArray == null) {
                searchArray = new JSONArray();
            }
            for (int i = 0; i < searchArray.length(); i++) {
                try {
                    if (searchArray.getJSONObject(i).getString("key").equals("task.method")) {
                        searchArray.remove(i);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            JSONObject object = new JSONObject();
            try {
                object.put("key", "task.method");
                object.put("value", method1);
                object.put("operation", "and");
                object.put("con", "like");
                searchArray.put(object);

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        String temp_url = GlobalVariables._Servername + "v1/task/cart";

        if (hasConnection.isConnected(context)) {

            if (Page == 1) {
                visibility.setVisibility(rel, progressBar, true);
            } else {
                relLoading.setVisibility(View.VISIBLE);
            }
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            if (searchArray != null) {
                params.put("search", searchArray.toString());
            }
            params.put("page", String.valueOf(Page));
            JSONObject jsonObject = new JSONObject(params);

            Log.e("task_param", String.valueOf(jsonObject));

            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.POST, temp_url + "?t=" + System.currentTimeMillis(), jsonObject,
                            response -> {
                                optionsSelectedDoing.clear();
                                adapterAutoDoing.notifyDataSetChanged();
                                visibility.setVisibility(rel, progressBar, false);
                                relLoading.setVisibility(View.GONE);
                                Log.e("task-result", String.valueOf(response));
                                try {
                                    int status = response.getInt("status");

                                    String message = "";
                                    try {
                                        message = response.getString("message");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (status == 2) {
                                        new setLogin().Connect(context, 108);
                                    } else {
                                        if (status != -2 && status != -3) {
                                            if (StatusHandler.Status(context, rel, status, true, message)) {
                                                List<OPTION> list = new Gson().fromJson(response.getJSONArray("search").toString(), new TypeToken<List<OPTION>>() {
                                                }.getType());
                                                searchingList.clear();
                                                priorityList.clear();
                                                OPTION option = new OPTION();
                                                option.setId("-1");
                                                option.setTitle("انتخاب کنید");

                                                searchingList.add(option);
                                                if (list.size() > 0) {

                                                    for (int i = 0; i < list.size(); i++) {
                                                        if (!list.get(i).getValue().equals("task.method") && !list.get(i).getValue().equals("task.status")) {
                                                            searchingList.add(list.get(i));
                                                        }
                                                        if (list.get(i).getOptional() != null && list.get(i).getOptional().size() > 0) {
                                                            if (list.get(i).getValue().equals("task.priority")) {
                                                                priorityList.clear();
                                                                OPTION optionLocal = new OPTION();
                                                                optionLocal.setId("-1");
                                                                optionLocal.setTitle("انتخاب کنید");
                                                                priorityList.add(optionLocal);

                                                                priorityList.addAll(list.get(i).getOptional());
                                                            } else if (list.get(i).getValue().equals("task.task")) {
                                                                tasksList.clear();
                                                                OPTION optionLocal = new OPTION();
                                                                optionLocal.setId("-1");
                                                                optionLocal.setTitle("انتخاب کنید");
                                                                tasksList.add(optionLocal);

                                                                tasksList.addAll(list.get(i).getOptional());
                                                            } else if (list.get(i).getValue().equals("task.status")) {
                                                                statusList.clear();
                                                                OPTION optionLocal = new OPTION();
                                                                optionLocal.setId("-1");
                                                                optionLocal.setTitle("انتخاب کنید");
                                                                statusList.add(optionLocal);
                                                                statusList.addAll(list.get(i).getOptional());
                                                            }

                                                        }
                                                    }
                                                    adapterStatus1 = new LazyAdapterspinner(context, statusList,null);
                                                    statusSpinner.setAdapter(adapterStatus1);
                                                    adapterPriority1 = new LazyAdapterspinner(context, priorityList,null);
                                                    prioritySpinner.setAdapter(adapterPriority1);
                                                    adapterTask1 = new LazyAdapterspinner(context, tasksList,null);
                                                    taskSpinner.setAdapter(adapterTask1);

                                                }
                                                adapterType1 = new LazyAdapterspinner(context, searchingList,null);
                                                typeSpinner.setAdapter(adapterType1);

                                                adapterType1.notifyDataSetChanged();

                                                List<TASK> list1 = new Gson().fromJson(response.getJSONArray("result").toString(), new TypeToken<List<TASK>>() {
                                                }.getType());
                                                if (tabLayout.getTabCount() == 0) {
                                                    TabLayout.Tab tab = tabLayout.newTab();
                                                    tab.setTag("");
                                                    tab.setText("همه");
                                                    tabLayout.addTab(tab);
                                                    tabLayout.setScrollX(0);

                                                    tabLayout.getTabAt(0).select();
                                                    for (int i = 0; i < list1.size(); i++) {

                                                        TabLayout.Tab tab2 = tabLayout.newTab();

                                                        tab2.setText(list1.get(i).getTitle());
                                                        tab2.setTag(list1.get(i).getId());
                                                        tabLayout.addTab(tab2);
                                                        tabLayout.invalidate();
                                                    }
                                                    tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                                                        @Override
                                                        public void onTabSelected(TabLayout.Tab tab) {
                                                            if (tab.getPosition() == 0) {
                                                                adapter.notifyDataSetChanged();
                                                                recyclerView.setVisibility(View.VISIBLE);
                                                                recyclerViewTab.setVisibility(View.GONE);
                                                            } else {
                                                                Page = 1;
                                                                loading = false;
                                                                itemsTabList.clear();
                                                                itemsTabList.add(itemList.get(tab.getPosition() - 1));
                                                                adapterTab.notifyDataSetChanged();
                                                                recyclerViewTab.setVisibility(View.VISIBLE);
                                                                recyclerView.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onTabUnselected(TabLayout.Tab tab) {

                                                        }

                                                        @Override
                                                        public void onTabReselected(TabLayout.Tab tab) {

                                                        }
                                                    });
                                                }
                                                if (Page == 1) {
                                                    itemList.clear();
                                                    adapter.notifyDataSetChanged();
                                                }
                                                if (list1 == null || list1.size() == 0) {
                                                    Page = Page - 1;
                                                    if (Page == -1) {
                                                        Page = 1;
                                                        loading = true;
                                                    } else if (Page == 0) {
                                                        Page = 1;
                                                        loading = true;
                                                    } else {
                                                        loading = true;
                                                    }
                                                } else {
                                                    itemList.addAll(list1);
                                                    loading = false;
                                                    adapter.notifyDataSetChanged();
                                                }
                                                if (tabLayout.getTabCount() > 0) {
                                                    tabLayout.getTabAt(0).select();
                                                }
                                            }
                                        } else {
                                            new setToken().Connect(context, 108);
                                        }
                                    }
                                } catch (JSONException e) {
                                    Log.e("catchHistory", e.toString());

                                    show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                                    visibility.setVisibility(rel, progressBar, false);
                                }
                            }
                            , error -> {
                        Log.e("errorHistory", error.toString());
                        relLoading.setVisibility(View.GONE);
                        show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                        visibility.setVisibility(rel, progressBar, false);

                    }
                    ) {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> params = new HashMap<>();
                            params.put("token", SharedPref.getDefaults("token", context));
                            return params;
                        }
                    };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "72");
        } else {
            show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.disconnect), 1);

        }
    }

}
