package com.quatalix.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.activity.fragments.PanoramaFragment;
import com.quatalix.adapter.LazyAdapterPlace;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.FileProvider;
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
import com.quatalix.function.show_not_login;
import com.quatalix.item.ADDRESS;
import com.quatalix.item.PLACE;
import com.quatalix.item.PermissionItem;
import com.ratintech.behkha.persiandatepicker.FormatHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.entity.ContentType;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polygon;

public class OsmActivityMap extends baseActivity implements PermissionCallback {
    public static TextView _reload;
    static TextView cBadge;
    public static int type = 0;
    public static double lat = 0;
    public static double lng = 0;
    ListView listView;
    List<PLACE> places;
    private static RelativeLayout PrelLayout;
    private static show_connection showConnection;
    static Context context;
    static FragmentTransaction ft;
    public static MapView map;
    int pixels;

    static LinearLayout scrollView;

    LinearLayout service1, message1, home1, dashboard1, setting1;
    static RelativeLayout layoutService, layoutMessage, layoutHome, layoutDashboard, layoutSetting;

    ImageView imageService, imageMessage, imageHome, imageDashboard, imageSetting;
    TextView txtService, txtMessage, txtHome, txtDashboard, txtSetting;

    final void getPanorama() {
        String jsonString = null;
        try {
            jsonString = getStreetString().replace("\n", "").replace(" ", "");

        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray coordinatesArray = jsonObject.getJSONArray("features");
            String selectedId = "";
            String selecteGeo = "";
            float min = 120;
            for (int i = 0; i < coordinatesArray.length(); i++) {
                JSONObject properties = coordinatesArray.getJSONObject(i).getJSONObject("properties");
                JSONObject geometry = coordinatesArray.getJSONObject(i).getJSONObject("geometry");
                String id = properties.getString("Rel_ID");
                JSONArray jsonArray = geometry.getJSONArray("coordinates");
                String geoType = properties.getString("Type");

                boolean ok = true;
                Polygon myOverlay = new Polygon();
                myOverlay.getFillPaint().setColor(Color.CYAN);
                myOverlay.setStrokeColor(Color.parseColor("#065B70"));
                myOverlay.setTitle(String.valueOf(i));
                myOverlay.setStrokeWidth(2);
                myOverlay.getFillPaint().setStyle(Paint.Style.FILL);
                myOverlay.setId(id);
                if (geoType.contains("کوچ"))
                    ok = false;
                if (id == null || id.equals("null"))
                    ok = false;
                if (ok) {
                    // pick the feature whose point lies closest to the current location
                    for (int j = 0; j < jsonArray.length(); j++) {
                        Object jsonElement = jsonArray.get(j);
                        String g = jsonElement.toString().split(",")[1];
                        String lat = g.replace(")", "").replace("]", "").replace(" ", "");
                        double dLat = Double.parseDouble(lat);
                        String l = jsonElement.toString().split(",")[0].replace("(", "").replace("[", "").replace(" ", "");
                        double dLon = Double.parseDouble(l);

                        Location currentPointGeodetic = new Location("");
                        currentPointGeodetic.setLatitude(dLat);
                        currentPointGeodetic.setLongitude(dLon);

                        Location locationGeo = new Location("");
                        locationGeo.setLatitude(OsmActivityMap.lat);
                        locationGeo.setLongitude(OsmActivityMap.lng);

                        float dist = currentPointGeodetic.distanceTo(locationGeo);
                        if (min > dist) {
                            min = dist;
                            selectedId = id;
                            selecteGeo = geoType;

                        }

                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            map.getOverlays().add(myOverlay);
                            map.invalidate();
                        }
                    });


                }

            }
            if (selectedId != null && !selectedId.equals("")) {

                Log.e("360Pic", "https://city.example/panorama/index.html?layer=street&rel_id=" + selectedId);
                if (PanoramaFragment.webView != null) {
                    String finalSelectedId = selectedId;
                    String finalSelecteGeo = selecteGeo;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            PanoramaFragment.webView.clearCache(true);
                            Log.e("geoType", finalSelecteGeo);

                            if (finalSelecteGeo.contains("میدان"))
                                PanoramaFragment.webView.loadUrl("https://city.example/panorama/index.html?layer=square&rel_id=" + finalSelectedId);
                            else
                                PanoramaFragment.webView.loadUrl("https://city.example/panorama/index.html?layer=street&rel_id=" + finalSelectedId);

                        }
                    });
                }

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PanoramaFragment.webView.loadUrl("https://city.example/panorama/index.html?layer=street&rel_id=" + "0");
                    }
                });
            }


        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private String getStreetString() throws IOException {
        InputStream[] inputStreams = {getResources().openRawResource(R.raw.street_quatalix)};
        final int length = inputStreams.length;
        final Writer writer = new StringWriter();
        final char[] buffer = new char[1024];
        try {
            for (int i = 0; i < length; ++i) {
                final Reader reader = new BufferedReader(
                        new InputStreamReader(inputStreams[i], "UTF-8"));

                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            }
        } finally {
            for (InputStream inputStream : inputStreams) {
                inputStream.close();
            }
        }
        final String json = writer.toString();
        return json;
    }

    private void onClick() {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        layoutService.setOnClickListener(op -> {
            if (SharedPref.getDefaults("cas_id", context) == null || SharedPref.getDefaults("cas_id", context).equals("")) {
                new show_not_login(context, null, false, null);
            } else {
                service1.setBackgroundResource(R.drawable.nav_back);
                message1.setBackgroundColor(0);
                home1.setBackgroundColor(0);
                dashboard1.setBackgroundColor(0);
                setting1.setBackgroundColor(0);

                imageService.setBackgroundResource(R.drawable.selected_nav_back);
                imageService.setPadding(pixels, pixels, pixels, pixels);
                imageService.setScaleType(ImageView.ScaleType.FIT_CENTER);

                imageMessage.setBackgroundColor(0);
                imageHome.setBackgroundColor(0);
                imageDashboard.setBackgroundColor(0);
                imageSetting.setBackgroundColor(0);

                txtService.setTextColor(typedValue.data);
                txtMessage.setTextColor(context.getResources().getColor(R.color.colorTextGray));
                txtHome.setTextColor(context.getResources().getColor(R.color.colorTextGray));
                txtDashboard.setTextColor(context.getResources().getColor(R.color.colorTextGray));
                txtSetting.setTextColor(context.getResources().getColor(R.color.colorTextGray));
                Intent intent = new Intent(this, newKartableActivity.class);
                startActivity(intent);

            }
        });
        layoutMessage.setOnClickListener(operation -> {
            if (SharedPref.getDefaults("cas_id", context) == null || SharedPref.getDefaults("cas_id", context).equals("")) {
                new show_not_login(context, null, false, null);
            } else {
                service1.setBackgroundColor(0);
                message1.setBackgroundResource(R.drawable.nav_back);
                home1.setBackgroundColor(0);
                dashboard1.setBackgroundColor(0);
                setting1.setBackgroundColor(0);

                imageService.setBackgroundColor(0);
                imageMessage.setBackgroundResource(R.drawable.selected_nav_back);
                imageMessage.setPadding(pixels, pixels, pixels, pixels);
                imageHome.setBackgroundColor(0);
                imageDashboard.setBackgroundColor(0);
                imageSetting.setBackgroundColor(0);

                txtService.setTextColor(context.getResources().getColor(R.color.colorTextGray));
                txtMessage.setTextColor(typedValue.data);
                txtHome.setTextColor(context.getResources().getColor(R.color.colorTextGray));
                txtDashboard.setTextColor(context.getResources().getColor(R.color.colorTextGray));
                txtSetting.setTextColor(context.getResources().getColor(R.color.colorTextGray));

                Intent intent = new Intent(this, notificationActivity.class);
                intent.putExtra("fromhome", true);
                startActivity(intent);
            }
        });
        layoutHome.setOnClickListener(op -> {
            newHome.level = 0;
            service1.setBackgroundColor(0);
            message1.setBackgroundColor(0);
            home1.setBackgroundResource(R.drawable.nav_back);
            dashboard1.setBackgroundColor(0);
            setting1.setBackgroundColor(0);

            imageService.setBackgroundColor(0);
            imageMessage.setBackgroundColor(0);
            imageHome.setBackgroundResource(R.drawable.selected_nav_back);
            imageHome.setPadding(pixels, pixels, pixels, pixels);

            imageDashboard.setBackgroundColor(0);
            imageSetting.setBackgroundColor(0);

            txtService.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            txtMessage.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            txtHome.setTextColor(typedValue.data);
            txtDashboard.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            txtSetting.setTextColor(context.getResources().getColor(R.color.colorTextGray));

            scrollView.scrollTo(0, 0);
            startActivity(new Intent(this, newHome.class));
            finish();
        });

        layoutDashboard.setOnClickListener(op -> {
            service1.setBackgroundColor(0);
            message1.setBackgroundColor(0);
            home1.setBackgroundColor(0);
            dashboard1.setBackgroundResource(R.drawable.nav_back);
            setting1.setBackgroundColor(0);

            imageService.setBackgroundColor(0);
            imageMessage.setBackgroundColor(0);
            imageHome.setBackgroundColor(0);
            imageDashboard.setBackgroundResource(R.drawable.selected_nav_back);
            imageDashboard.setPadding(pixels, pixels, pixels, pixels);
            imageSetting.setBackgroundColor(0);

            txtService.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            txtMessage.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            txtHome.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            txtDashboard.setTextColor(typedValue.data);
            txtSetting.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            _reload.performClick();

        });
        layoutSetting.setOnClickListener(op -> {
            service1.setBackgroundColor(0);
            message1.setBackgroundColor(0);
            home1.setBackgroundColor(0);
            dashboard1.setBackgroundColor(0);
            setting1.setBackgroundResource(R.drawable.nav_back);

            imageService.setBackgroundColor(0);
            imageMessage.setBackgroundColor(0);
            imageHome.setBackgroundColor(0);
            imageDashboard.setBackgroundColor(0);
            imageSetting.setBackgroundResource(R.drawable.selected_nav_back);
            imageSetting.setPadding(pixels, pixels, pixels, pixels);

            txtService.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            txtMessage.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            txtHome.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            txtDashboard.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            txtSetting.setTextColor(typedValue.data);

            List<PermissionItem> permisionList = new ArrayList<>();
            permisionList.add(new PermissionItem(Manifest.permission.CAMERA, "دوربین", R.drawable.permission_ic_camera, "برای دسترسی به اسکن کیو ار کد، این دسترسی لازم است", 11));

            if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.CAMERA, "دوربین", R.drawable.permission_ic_camera, "برای دسترسی به اسکن کیو ار کد، این دسترسی لازم است", 11), 11)) {

                Intent intent = new Intent(context, SimpleScannerActivity.class);
                newHome.activity.startActivity(intent);
                newHome.activity.finish();
            }
        });

    }

    private void openScreenshot(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFile);

        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }

    private void getAddressLoc(String address) {
        RequestBody formBody = new FormBody.Builder()
                .add("text", address)
                .build();
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        Headers.Builder headers1 = new Headers.Builder();
        OkHttpClient client = new OkHttpClient();
        JSONObject json = new JSONObject();
        try {
            json.put("text", address);
            json.put("$filter", SharedPref.getDefaults("mapCity", context));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        RequestBody body = RequestBody.create(MEDIA_TYPE, json.toString());

        for (int i = 0; i < 1; i++) {
            android.util.Log.e("content", String.valueOf(ContentType.APPLICATION_JSON));
            headers1.add("x-api-key", SharedPref.getDefaults("mapKey", context));
        }
        Headers headers = headers1.build();
        Request request = new Request.Builder()
                .url("https://map.ir/search/v2/autocomplete/")
                .headers(headers)
                .post(body)
                .build();

        try (Response response = client.newCall(request).execute()) {
            android.util.Log.e("mapLog", String.valueOf(response.toString()));

            JsonElement jsonElement = JsonParser.parseString(response.body().string());
            Log.e("mapRes", jsonElement.toString());
            places.clear();
            if (jsonElement.getAsJsonObject().get("value") != null)
                for (int i = 0; i < jsonElement.getAsJsonObject().get("value").getAsJsonArray().size(); i++) {
                    JsonObject responseObject = jsonElement.getAsJsonObject().get("value").getAsJsonArray().get(i).getAsJsonObject();
                    PLACE place = new PLACE();
                    place.setPlace_id(String.valueOf(i + 1));
                    ADDRESS addre = new ADDRESS();
                    addre.setCity(responseObject.get("province").toString());
                    String adrr = responseObject.get("address").toString();
                    addre.setSuburb(adrr);
                    place.setAddress(addre);
                    String title = responseObject.get("title").toString();
                    place.setDisplay_name(title);
                    JsonObject path = responseObject.getAsJsonObject("geom");
                    String lat = path.get("coordinates").getAsJsonArray().get(1).toString();
                    place.setLat(lat);
                    String lon = path.get("coordinates").getAsJsonArray().get(0).toString();
                    place.setLon(lon);
                    places.add(place);
                }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setCartableCount() {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            JSONObject parameters = new JSONObject(params);
            Log.e("param", parameters.toString());
            JsonObjectRequest request_json = new JsonObjectRequest(com.android.volley.Request.Method.POST, GlobalVariables._Servername + "v1/cartable/count_all?t=" + System.currentTimeMillis(),
                    parameters,
                    response -> {
                        try {
                            int status = response.getInt("status");
                            String message = "";
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.e("res", response.toString());
                            if (status == 2) {
                                new setLogin().Connect(context, 148);
                            } else if (status == -2 || status == -3) {
                                new setToken().Connect(context, 148);

                            } else {
                                if (StatusHandler.Status(context, PrelLayout, status, false, message)) {

                                    if (!response.getString("cartable_count").equals("0") && cBadge != null) {
                                        cBadge.setVisibility(View.VISIBLE);
                                        cBadge.setText(FormatHelper.toPersianNumber(response.getString("cartable_count")));
                                    } else if (cBadge != null) {
                                        cBadge.setVisibility(View.GONE);
                                    }

                                }


                            }
                        } catch (JSONException e) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(request_json, "60");
        } else {
            if (!showConnection.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showConnection = new show_connection(context);
                        showConnection.show();
                        showConnection.check.setOnClickListener(op -> {
                            showConnection.dismiss();
                            setCartableCount();
                        });
                    }
                });


            }
        }
    }


    public void getPlaces(String search) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", search);
            JSONObject parameters = new JSONObject(params);
            Log.e("param", parameters.toString());
            JsonObjectRequest request_json = new JsonObjectRequest(com.android.volley.Request.Method.POST, GlobalVariables._Servername + "v1/maps/search_auto?t=" + System.currentTimeMillis(),
                    parameters,
                    response -> {
                        try {
                            int status = response.getInt("status");
                            String message = "";
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.e("res", response.toString());
                            if (status == 2) {
                                setLogin.search_title = search;
                                new setLogin().Connect(context, 149);
                            } else if (status == -2 || status == -3) {
                                setToken.search_title = search;
                                new setToken().Connect(context, 149);

                            } else {
                                if (StatusHandler.Status(context, PrelLayout, status, false, message)) {
                                    Gson gson = new Gson();
                                    String responseArray = response.getJSONArray("result").toString();

                                    Type listType = new TypeToken<List<PLACE>>() {
                                    }.getType();

                                    places.clear();
                                    places = gson.fromJson(responseArray, listType);
                                    listView.setVisibility(View.VISIBLE);
                                    LazyAdapterPlace adapter = new LazyAdapterPlace(this, places, 2);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }


                            }
                        } catch (JSONException e) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(request_json, "60");
        } else {
            if (!showConnection.isShowing()) {
                showConnection = new show_connection(context);
                showConnection.show();
                showConnection.check.setOnClickListener(op -> {
                    showConnection.dismiss();
                    getPlaces(search);
                });
            }
        }
    }

    public static void changeFragment(boolean isBackable, Activity activity, Fragment fragment, int frame) {
        try {
            FragmentManager fm = activity.getFragmentManager();
            if (ft == null)
                ft = fm.beginTransaction();
            ft.add(frame, fragment, "360Fragment");
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack("360Fragment");
            ft.commit();
        } catch (IllegalStateException e) {
            Log.e("ABSDIALOGFRAG", "Exception");
        }
    }
}
