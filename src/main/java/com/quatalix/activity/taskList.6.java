package com.quatalix.activity;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.adapter.LazyAdapterAutoComplete;
import com.quatalix.adapter.LazyAdapterAutoWithType;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.item.OPTION;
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

    static ImageView addTask;
    static MapView map;

    private static show_connection showConnection;

    private static LazyAdapterAutoComplete adapterAutoP;
    static LazyAdapterAutoWithType adapterAuto4;

    private static String selectionTextR = "",
            selectionTextU = "";

    private static String
            selectionTextDoing = "",
            selectionTextResponsible = "",
            selectionTextWatcher = "",
            selectionTextRelated = "",
            selectionTextCitizen = "",
            selectionTextCreator = "";

    public static List<OPTION> optionsSelectedU = new ArrayList<>();

    private static List<OPTION> usersType = new ArrayList<>();
    public static ArrayList<OPTION> requestList = new ArrayList<>();
    public static ArrayList<OPTION> usersList = new ArrayList<>();

    public static ArrayList<OPTION> creatorList = new ArrayList<>();
    public static ArrayList<OPTION> doingList = new ArrayList<>();
    public static ArrayList<OPTION> responsibleList = new ArrayList<>();
    public static ArrayList<OPTION> watcherList = new ArrayList<>();
    public static ArrayList<OPTION> relatedList = new ArrayList<>();
    public static ArrayList<OPTION> citizenList = new ArrayList<>();

    public static void getRequestNumber(Context context, String text, final MultiAutoCompleteTextView mActv) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) showConnection.dismiss();

            Map<String, String> params = new HashMap<>();

            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("q", text);

            JSONObject jsonObj = new JSONObject(params);
            Log.e("parameters", jsonObj.toString());

            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/search_core/get_requests" + "?t=" + System.currentTimeMillis(), jsonObj,
                    response -> {
                        Log.e("resProject", response + "");
                        try {
                            if (response.getInt("status") == 2) {
                                setLogin.message = text;
                                setLogin setLogin = new setLogin();
                                setLogin.Connect(context, Integer.parseInt("35"));
                            } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                setToken.message = text;
                                setToken setToken = new setToken();
                                setToken.Connect(context, Integer.parseInt("35"));
                            } else {
                                JSONArray jsonArray = response.getJSONArray("result");
                                Gson gson = new Gson();
                                List<OPTION> options = gson.fromJson(jsonArray.toString(), new TypeToken<List<OPTION>>() {
                                }.getType());
                                requestList.clear();
                                requestList.addAll(options);

                                ArrayList<OPTION> usersListSend = new ArrayList<>();
                                for (int i = 0; i < requestList.size(); i++) {
                                    if (selectionTextR == null || !selectionTextR.contains(requestList.get(i).getName())) {
                                        requestList.get(i).setTitle(requestList.get(i).getName());
                                        usersListSend.add(requestList.get(i));
                                    }
                                }

                                adapterAutoP = new LazyAdapterAutoComplete(context, usersListSend, null);
                                mActv.setAdapter(adapterAutoP);
                                adapterAutoP.notifyDataSetChanged();
                                mActv.showDropDown();
                            }
                        } catch (JSONException ignored) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    String token = SharedPref.getDefaults("token", context);
                    params.put("token", token);

                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(getRequest, "9489");

        } else {
            showConnection.show();

            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getRequestNumber(context, text, mActv);
            });
        }
    }

    public static void getUsers(Context context, String text, final MultiAutoCompleteTextView mActv, int type, String chosen) {

        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) showConnection.dismiss();

            Map<String, String> params = new HashMap<>();

            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("task_type", "t");
            if (chosen == null)
                params.put("q", text);
            else {
                params.put("q", text);
                params.put("column", "users_id");
            }

            JSONObject jsonObj = new JSONObject(params);
            Log.e("parameters", jsonObj.toString());

            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/search_core/get_users" + "?t=" + System.currentTimeMillis(), jsonObj,
                    response -> {
                        Log.e("resProject", response + "");
                        try {
                            if (response.getInt("status") == 2) {
                                setLogin.message = text;
                                setLogin setLogin = new setLogin();
                                setLogin.Connect(context, Integer.parseInt("35"));
                            } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                setToken.message = text;
                                setToken setToken = new setToken();
                                setToken.Connect(context, Integer.parseInt("35"));
                            } else {
                                JSONArray jsonArray = response.getJSONArray("result");
                                List<OPTION> options = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<OPTION>>() {
                                }.getType());

                                JSONArray jsonArray_type = response.getJSONArray("task_type");
                                List<OPTION> options_type = new Gson().fromJson(jsonArray_type.toString(), new TypeToken<List<OPTION>>() {
                                }.getType());
                                if (usersType.size() == 0) usersType.addAll(options_type);

                                if (type == 0) {
                                    usersList.clear();
                                    usersList.addAll(options);

                                    if (chosen != null && options.size() > 0) {
                                        Log.e("choose", chosen);
                                        List<OPTION> optionsC = new ArrayList<>();
                                        optionsC.add(options.get(0));
                                        optionsC.get(0).setContent(chosen);

                                        optionsSelectedU.addAll(optionsC);

                                        adapterAuto4.notifyDataSetChanged();

                                        mActv.setText("");
                                        mActv.invalidate();
                                    }

                                    ArrayList<OPTION> usersListSend = new ArrayList<>();
                                    for (int i = 0; i < usersList.size(); i++) {
                                        if (selectionTextU == null || !selectionTextU.contains(usersList.get(i).getName())) {
                                            usersList.get(i).setTitle(usersList.get(i).getName());
                                            usersListSend.add(usersList.get(i));
                                        }
                                    }

                                    adapterAutoP = new LazyAdapterAutoComplete(context, usersListSend, null);
                                    mActv.setAdapter(adapterAutoP);
                                    adapterAutoP.notifyDataSetChanged();
                                } else if (type == 2) {
                                    doingList.clear();
                                    doingList.addAll(options);

                                    ArrayList<OPTION> usersListSend = new ArrayList<>();
                                    for (int i = 0; i < doingList.size(); i++) {
                                        if (selectionTextDoing == null || !selectionTextDoing.contains(doingList.get(i).getName())) {
                                            doingList.get(i).setTitle(doingList.get(i).getName());
                                            usersListSend.add(doingList.get(i));
                                        }
                                    }

                                    adapterAutoP = new LazyAdapterAutoComplete(context, usersListSend, null);
                                    mActv.setAdapter(adapterAutoP);
                                    adapterAutoP.notifyDataSetChanged();
                                } else if (type == 3) {
                                    responsibleList.clear();
                                    responsibleList.addAll(options);

                                    ArrayList<OPTION> usersListSend = new ArrayList<>();
                                    for (int i = 0; i < responsibleList.size(); i++) {
                                        if (selectionTextResponsible == null || !selectionTextResponsible.contains(responsibleList.get(i).getName())) {
                                            responsibleList.get(i).setTitle(responsibleList.get(i).getName());
                                            usersListSend.add(responsibleList.get(i));
                                        }
                                    }

                                    adapterAutoP = new LazyAdapterAutoComplete(context, usersListSend, null);
                                    mActv.setAdapter(adapterAutoP);
                                    adapterAutoP.notifyDataSetChanged();
                                } else if (type == 4) {
                                    watcherList.clear();
                                    watcherList.addAll(options);

                                    ArrayList<OPTION> usersListSend = new ArrayList<>();
                                    for (int i = 0; i < watcherList.size(); i++) {
                                        if (selectionTextWatcher == null || !selectionTextWatcher.contains(watcherList.get(i).getName())) {
                                            watcherList.get(i).setTitle(watcherList.get(i).getName());
                                            usersListSend.add(watcherList.get(i));
                                        }
                                    }

                                    adapterAutoP = new LazyAdapterAutoComplete(context, usersListSend, null);
                                    mActv.setAdapter(adapterAutoP);
                                    adapterAutoP.notifyDataSetChanged();
                                } else if (type == 5) {
                                    relatedList.clear();
                                    relatedList.addAll(options);

                                    ArrayList<OPTION> usersListSend = new ArrayList<>();
                                    for (int i = 0; i < relatedList.size(); i++) {
                                        if (selectionTextRelated == null || !selectionTextRelated.contains(relatedList.get(i).getName())) {
                                            relatedList.get(i).setTitle(relatedList.get(i).getName());
                                            usersListSend.add(relatedList.get(i));
                                        }
                                    }

                                    adapterAutoP = new LazyAdapterAutoComplete(context, usersListSend, null);
                                    mActv.setAdapter(adapterAutoP);
                                    adapterAutoP.notifyDataSetChanged();
                                } else if (type == 6) {
                                    citizenList.clear();
                                    citizenList.addAll(options);

                                    ArrayList<OPTION> usersListSend = new ArrayList<>();
                                    for (int i = 0; i < citizenList.size(); i++) {
                                        if (selectionTextCitizen == null || !selectionTextCitizen.contains(citizenList.get(i).getName())) {
                                            citizenList.get(i).setTitle(citizenList.get(i).getName());
                                            usersListSend.add(citizenList.get(i));
                                        }
                                    }

                                    adapterAutoP = new LazyAdapterAutoComplete(context, usersListSend, null);
                                    mActv.setAdapter(adapterAutoP);
                                    adapterAutoP.notifyDataSetChanged();
                                } else if (type == 7) {
                                    creatorList.clear();
                                    creatorList.addAll(options);

                                    ArrayList<OPTION> usersListSend = new ArrayList<>();
                                    for (int i = 0; i < creatorList.size(); i++) {
                                        if (selectionTextCreator == null || !selectionTextCreator.contains(creatorList.get(i).getName())) {
                                            creatorList.get(i).setTitle(creatorList.get(i).getName());
                                            usersListSend.add(creatorList.get(i));
                                        }
                                    }

                                    adapterAutoP = new LazyAdapterAutoComplete(context, usersListSend, null);
                                    mActv.setAdapter(adapterAutoP);
                                    adapterAutoP.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException ignored) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    String token = SharedPref.getDefaults("token", context);
                    params.put("token", token);

                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(getRequest, "9489");

        } else {
            showConnection.show();

            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getUsers(context, text, mActv, type, chosen);
            });
        }
    }

    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    @Override
    public void onDateSet(DatePickerDialogFa view, int year, int month, int dayOfMonth) {

    }

    @Override
    public void onTimeSet(TimePickerDialogFa view, int hourOfDay, int minute, int second) {

    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public boolean onGuarantee(String permission, int position) {
        addTask.performClick();
        return false;
    }

    @Override
    public boolean onDeny(String permission, int position) {
        return false;
    }
}
