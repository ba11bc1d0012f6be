package com.quatalix.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterModelLast;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_apartment;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.item.MODEL;
import com.quatalix.item.OPTION;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polygon;

public class OsmActivityMap extends baseActivity implements PermissionCallback {

    static Context context;
    static ProgressBar progressBar;
    static Dialog d1;
    private static show_connection showConnection;
    static JSONArray param;
    static String param1, param2, param3, param4, param5, param6, param7, param8;
    public static boolean apartmentShow;
    public static String weatherLink = "", renCode;
    public static boolean isWeather = false;
    public static final List<MODEL> catList = new ArrayList<>();
    private static RelativeLayout PrelLayout;
    static RecyclerView recyclerViewD;
    public static LinearLayout sideLayout;
    public static MapView map;
    static boolean isRenRunning = false;
    static Polygon over, polygonTemp;
    static HashMap<String, Polygon> polyRen = new HashMap<>();

    static String id = "";
    public static double lat = 0, lng = 0;

    public static void getApartment(String widget, String search, Polygon builderOver, Polygon polygon, MapView self, int param) {
        String url = GlobalVariables._Servername + GlobalVariables._conversion;
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            progressBar.setVisibility(View.VISIBLE);
            Map<String, String> obj = new HashMap<>();
            obj.put("cas_id", SharedPref.getDefaults("cas_id", context));
            obj.put("data_json", widget);
            JSONObject object = new JSONObject(obj);
            Log.e("apartments", object.toString());
            JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url + "?t=" + System.currentTimeMillis(), object,
                    response -> {
                        try {
                            int status = response.getInt("status");
                            String message = "";
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (status == 2) {
                                setLogin.message = widget;
                                setLogin.search_title = search;
                                setLogin setLogin = new setLogin();
                                setLogin.Connect(context, 176);
                            } else if (status == -2 || status == -3) {
                                setToken.message = widget;
                                setToken.search_title = search;
                                setToken setToken = new setToken();
                                setToken.Connect(context, 176);
                            } else if (StatusHandler.Status(context, PrelLayout, response.getInt("status"), true, message)) {
                                Gson gson = new Gson();
                                JSONArray jsonArray = response.getJSONArray("result");
                                ArrayList<OPTION> data = new ArrayList<>();
                                if (param == 1) {

                                    if (isRenRunning) {
                                        over.setStrokeColor(Color.parseColor("#1D4ED8"));
                                        over.getFillPaint().setColor(Color.parseColor("#1D4ED8"));
                                        if (polygonTemp != null) {
                                            polygonTemp.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                                            polygonTemp.setStrokeColor(Color.parseColor("#60A5FA"));
                                        }
                                    }

                                    if (polygon != null)
                                        polygonTemp = polygon;

                                    map.invalidate();
                                    if (self != null)
                                        self.invalidate();

                                    if (jsonArray.length() > 1) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            OPTION m = new OPTION();
                                            m.setId((i + 1) + "");
                                            m.setTitle(search + "-" + jsonArray.get(i));
                                            data.add(m);
                                        }
                                        if (sideLayout.getVisibility() != View.VISIBLE) {
                                            if (d1 == null || (d1 != null && !d1.isShowing())) {
                                                apartmentShow = true;
                                                show_apartment.show(context, data, 2);
                                            }

                                        }
                                    } else {

                                            renCode += ("-" + "0");
                                        if (sideLayout.getVisibility() != View.VISIBLE) {

                                            if (d1 == null || (d1 != null && !d1.isShowing())) {
                                                widgetList(context, "maps", renCode, 1, null);
                                            }
                                        }

                                        map.invalidate();
                                    }

                                } else {
                                    OPTION m = new OPTION();
                                    m.setId("1");
                                    m.setTitle(search + "-" + jsonArray.get(0));
                                    data.add(m);

                                    Polygon zipPolygon = polyRen.get(jsonArray.get(0).toString());
                                    Log.e("zipCode", jsonArray.get(0).toString());

                                    if (zipPolygon != null) {
                                        map.getOverlays().add(zipPolygon);
                                        zipPolygon.setStrokeColor(Color.parseColor("#1D4ED8"));
                                        zipPolygon.getFillPaint().setColor(Color.parseColor("#1D4ED8"));
                                        if (polygonTemp != null) {
                                            polygonTemp.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                                            polygonTemp.setStrokeColor(Color.parseColor("#60A5FA"));
                                        }
                                        polygonTemp = zipPolygon;
                                        if (zipPolygon.getPoints().size() > 0)
                                            map.getController().setCenter(zipPolygon.getPoints().get(0));
                                        map.invalidate();
                                        renCode = jsonArray.get(0).toString();
                                    } else if (polyRen.get(jsonArray.get(0).toString().substring(0, jsonArray.get(0).toString().length() - 2)) != null) {
                                        Polygon parentPolygon = polyRen.get(jsonArray.get(0).toString().substring(0, jsonArray.get(0).toString().length() - 2));
                                        parentPolygon.setStrokeColor(Color.parseColor("#1D4ED8"));
                                        parentPolygon.getFillPaint().setColor(Color.parseColor("#1D4ED8"));
                                        if (polygonTemp != null) {
                                            polygonTemp.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                                            polygonTemp.setStrokeColor(Color.parseColor("#60A5FA"));
                                        }
                                        polygonTemp = parentPolygon;


                                        map.getController().setZoom(17.0);
                                        map.getController().setCenter(new GeoPoint(parentPolygon.getPoints().get(0).getLatitude(), parentPolygon.getPoints().get(0).getLongitude()));
                                        map.invalidate();
                                        renCode = jsonArray.get(0).toString();

                                    } else {
                                        show_toast.show(context, "کاربر گرامی!", "کد پستی جستجو شده نامعتبر است.", 1);
                                    }
                                }
                            }

                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            android.util.Log.e("JSONException", String.valueOf(e));
                            Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    }, error -> {
                android.util.Log.e("JSONException", String.valueOf(error));
                Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(jsonArrayRequest, "227");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getApartment(widget, search, builderOver, polygon, self, param);
            });
        }

    }

    public static void widgetList(Context context, String id, String nosaziCode, int position, JSONArray widget) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            progressBar.setVisibility(View.VISIBLE);

            Map<String, String> obj = new HashMap<>();
            obj.put("cas_id", SharedPref.getDefaults("cas_id", context));
            if (nosaziCode != null && !nosaziCode.equals(""))
                obj.put("NosaziCode", nosaziCode);

            obj.put("id", id);
            if (position == 1) {
                if (param != null) {
                    if (!param.toString().contains("Nosazi") && renCode != null && !renCode.equals("")) {
                        try {
                            param.getJSONObject(0).put("NosaziCode", nosaziCode);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    } else {
                        if (param.toString().contains("Nosazi"))
                            if (renCode != null && !renCode.equals("")) {
                                try {
                                    param.getJSONObject(0).remove("NosaziCode");
                                    param.getJSONObject(0).put("NosaziCode", nosaziCode);
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }

                    }


                    obj.put("item", param.toString());

                } else {
                    if (!nosaziCode.equals("")) {
                        param = new JSONArray();
                        JSONObject obj1 = new JSONObject();
                        try {
                            obj1.put("NosaziCode", nosaziCode);
                            obj1.put("lat", String.valueOf(lat));
                            obj1.put("lng", String.valueOf(lng));
                            param.put(obj1);

                            obj.put("item", param.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }

            } else if (position == 2) {
                if (widget != null) {
                    param = widget;
                    obj.put("item", widget.toString());
                }
            }

            JSONObject object = new JSONObject(obj);
            Log.e("param", object.toString());

            JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, GlobalVariables._Servername + "v1/widget/view" + "?t=" + System.currentTimeMillis(), object,
                    response -> {
                        progressBar.setVisibility(View.GONE);
                        try {
                            int status = response.getInt("status");
                            Log.e("res", response.toString());
                            String message = "";
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (status == 2) {
                                setLogin.id = id;
                                setLogin.nosaziCode = nosaziCode;
                                setLogin.position = position;
                                setLogin.jsonElements = widget;

                                setLogin setLogin = new setLogin();
                                setLogin.Connect(context, 177);
                            } else if (status == -2 || status == -3) {
                                setToken.id = id;
                                setToken.nosaziCode = nosaziCode;
                                setToken.position = position;
                                setToken.jsonElements = widget;

                                setToken setToken = new setToken();
                                setToken.Connect(context, 177);
                            } else if (StatusHandler.Status(context, PrelLayout, status, false, message)) {
                                Gson gson = new Gson();
                                catList.clear();

                                weatherLink = "";
                                isWeather = false;
                                catList.addAll(gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<MODEL>>() {
                                }.getType()));

                                if (catList.size() != 0) {
                                    for (int i = 0; i < catList.size(); i++) {
                                        if (catList.get(i).getLink().contains("param1"))
                                            catList.get(i).getLink().replace("param1", param1);

                                        if (catList.get(i).getLink().contains("param2"))
                                            catList.get(i).getLink().replace("param1", param2);

                                        if (catList.get(i).getLink().contains("param3"))
                                            catList.get(i).getLink().replace("param3", param3);

                                        if (catList.get(i).getLink().contains("param4"))
                                            catList.get(i).getLink().replace("param4", param4);

                                        if (catList.get(i).getLink().contains("param5"))
                                            catList.get(i).getLink().replace("param5", param5);

                                        if (catList.get(i).getLink().contains("param6"))
                                            catList.get(i).getLink().replace("param6", param6);

                                        if (catList.get(i).getLink().contains("param7"))
                                            catList.get(i).getLink().replace("param7", param7);

                                        if (catList.get(i).getLink().contains("param8"))
                                            catList.get(i).getLink().replace("param8", param8);
                                    }

                                    if (d1 == null || (d1 != null && !d1.isShowing())) {
                                        showWidgets(catList, response.getString("pretitle"));
                                    }

                                }
                            }

                        } catch (JSONException e) {
                            show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);

                        }
                    }, error -> {
                progressBar.setVisibility(View.GONE);
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(jsonArrayRequest, "123");
        } else {
            if (!showConnection.isShowing()) {
                showConnection = new show_connection(context);
                showConnection.show();
                showConnection.check.setOnClickListener(v -> {
                    showConnection.dismiss();
                    widgetList(context, id, nosaziCode, 1, null);
                });
            }
        }
    }

    public static void showWidgets(List<MODEL> catList, String pretitle) {
        d1 = new Dialog(context);
        d1.setCancelable(true);
        d1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d1.setContentView(R.layout.dialog_widgets);

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorSecondary, typedValue, true);
        int color = typedValue.data;
        String colorString = String.format("#%06X", (0xFFFFFF & color));

        d1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView close = d1.findViewById(R.id.close);
        WebView title = d1.findViewById(R.id.detailsTitle);

        String text = "<!DOCTYPE HTML>\n" +
                "<html>\n" +
                "<head>\n" +
                "<title>qom</title>\n" +
                "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">\n" +
                "</head>\n" +
                "<style>\n" +
                "@font-face {\n" +
                "font-family: IRANSansWeb;\n" +
                "font-style: normal;\n" +
                "font-weight: normal;\n" +
                "src: url('file:///android_res/font/iransansweb_fanum_bold.ttf');\n" +
                "src: url('file:///android_res/font/iransansweb_fanum_bold.ttf') format('embedded-opentype');\n" +
                "/* IE6-8 */\n" +
                "src: url('file:///android_res/font/iransansweb_fanum_bold.ttf') format('woff2');\n" +
                "/* FF39+,Chrome36+, Opera24+*/\n" +
                "src: url('file:///android_res/font/iransansweb_fanum_bold.ttf') format('woff');\n" +
                "/* FF3.6+, IE9, Chrome6+, Saf5.1+*/\n" +
                "src: url('file:///android_res/font/iransansweb_fanum_bold.ttf') format('truetype');\n" +
                "}\n" +
                "*{\n" +
                "background-color: " + colorString + ";\n" +
                "direction: rtl;\n" +
                "font-family: \'IRANSansWeb\' !important;\n" +
                "font-size: 14px;\n" +
                "line-height: 2;\n" +
                "text-align: justify;\n" +
                "}\n" +
                "body {\n" +
                "background-color: " + colorString + ";\n" +
                "padding: 3%;\n" +
                "}\n" +
                "\n" +
                "</style>\n" +
                "</html>";

        title.loadDataWithBaseURL("", text + pretitle, "text/html", "UTF-8", "");

        recyclerViewD = d1.findViewById(R.id.widgetRecycler);

        EditText latTxt = d1.findViewById(R.id.latTxt);
        EditText lngTxt = d1.findViewById(R.id.lngTxt);


        d1.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d1.dismiss();
            }
        });

        setItemRecycler1(catList);
        d1.show();
    }

    public static void setItemRecycler1(List<MODEL> catList) {
        if (catList != null && catList.size() > 0) {
            recyclerViewD.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            LazyAdapterModelLast lazyAdapterNewModel = new LazyAdapterModelLast(context, catList, "list",
                    false, param, param2, param3, param4, param5, param6, 0, 2);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (lazyAdapterNewModel.getItemViewType(position)) {
                        case R.layout.item_parking_history:
                        case R.layout.item_plate:
                        case R.layout.item_platte:
                        case R.layout.item_print:
                        case R.layout.material_time_input:
                        case R.layout.mtrl_picker_text_input_date_range:
                            return 2;
                        default:
                            return 1;
                    }
                }
            });
            recyclerViewD.setLayoutManager(gridLayoutManager);
            recyclerViewD.setNestedScrollingEnabled(false);


            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(R.attr.colorScheme, typedValue, true);
            int colorScheme = typedValue.data;

            recyclerViewD.setBackgroundColor(colorScheme);
            recyclerViewD.setAdapter(lazyAdapterNewModel);
            lazyAdapterNewModel.notifyDataSetChanged();
            recyclerViewD.invalidate();

        }
    }

    // A touch counts as a click when it moved at most 200 px on each axis.
    final boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);

        return !(differenceX > 200 || differenceY > 200);
    }


    final void getAddress(String latText, String lngText) {
        String zoom = String.valueOf(map.getZoomLevel());
        String requestBody = "https://map.ir/fast-reverse?format=json&lat=" + latText + "&lon=" + lngText + "&zoom=" + zoom + "&addressdetails=1&accept-encoding=false";

        android.util.Log.e("requestString", requestBody);
        OkHttpClient client = new OkHttpClient();

        AtomicReference<String> address = new AtomicReference<>("");
        Request request = new Request.Builder()
                .url(requestBody)
                .addHeader("x-api-key", SharedPref.getDefaults("mapKey", this))
                .build();

        try (Response response = client.newCall(request).execute()) {

            String addr_json = response.body().string();
            android.util.Log.e("addr", addr_json);
            JSONObject obj = new JSONObject(addr_json);
            String postal_address = obj.getString("postal_address");
            address.set(URLDecoder.decode(postal_address, "UTF-8"));
            runOnUiThread(() -> {

                progressBar.setVisibility(View.GONE);
                address.set(address.get().replace("\"", "")
                        .replace("\n", " ")
                        .replace("ایران", "")
                        .replace("شهرستان بابل", "")
                        .replace("شهر بابل", "")
                        .replace("استان مازندران", "")
                        .replace(",", " ")
                        .replace("بخش مرکزی بابل", "")
                        .replace("", "")
                );


                JSONObject obj1 = new JSONObject();
                try {
                    obj1.put("Address", address);
                    obj1.put("lat", String.valueOf(lat));
                    obj1.put("lng", String.valueOf(lng));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                param = new JSONArray();
                param.put(obj1);

                widgetList(context, "maps", "", 1, null);
            });


        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }


    }

}
