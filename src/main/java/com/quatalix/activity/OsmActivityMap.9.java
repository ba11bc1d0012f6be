package com.quatalix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterPlace;
import com.quatalix.adapter.LazyAdapterProperty;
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
import com.quatalix.item.CARD;
import com.quatalix.item.PLACE;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.TilesOverlay;

public class OsmActivityMap extends baseActivity implements PermissionCallback {
    static String id = "";
    private static show_connection showConnection;
    private static LazyAdapterProperty adapterProperty, adapterBusiness;
    private static RelativeLayout PrelLayout;
    static ProgressBar progressBar;
    private static ArrayList<CARD> propertyList = new ArrayList<>(), businessList = new ArrayList<>();
    static Context context;
    public static MapView map;
    public static String mapJson = "", query, mapJson1 = "";
    public static RecyclerView propertRecycler, businessRecycler;
    List<PLACE> places;

    boolean swiped;
    ListView listView;

    public void getMapJson() {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> viewParams = new HashMap<String, String>();
            JSONObject viewJson = new JSONObject(viewParams);
            android.util.Log.e("viewParams", viewJson.toString());
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, "https://my.portal.example/" + SharedPref.getDefaults("arse", context).replace("[", "").replace("]", "").replace("\\", "").replace("\"", ""), viewJson, response1 -> {
                Log.e("responseArse", response1.toString());
                mapJson = response1.toString();
                if (SharedPref.getDefaults("arse1", context) != null && !SharedPref.getDefaults("arse1", context).equals(""))
                    getMapJson1();
                else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            if (StatusHandler.Status(context, PrelLayout, 200, false, "")) {
                                for (int i = 0; i < places.size(); i++) {
                                    PrelLayout.setVisibility(View.GONE);
                                    org.osmdroid.views.overlay.Marker startMarker = new org.osmdroid.views.overlay.Marker(map);
                                    GeoPoint center = new GeoPoint(Double.parseDouble(places.get(i).lat), Double.parseDouble(places.get(i).lng));
                                    startMarker.setPosition(center);
                                    startMarker.setAnchor(org.osmdroid.views.overlay.Marker.ANCHOR_CENTER, org.osmdroid.views.overlay.Marker.ANCHOR_BOTTOM);
                                    startMarker.setIcon(ContextCompat.getDrawable(context, R.drawable.map_circle));
                                    startMarker.setTitle(places.get(i).name);
                                    startMarker.setTextLabelBackgroundColor(7);
                                    startMarker.setTextLabelForegroundColor(Color.TRANSPARENT);
                                    map.getOverlays().add(startMarker);

                                    listView.setVisibility(View.GONE);
                                    LazyAdapterPlace adapter = new LazyAdapterPlace(OsmActivityMap.this, places, 1);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();

                                    map.getController().setZoom(18.5);
                                    map.getController().animateTo(center);
                                }
                            }

                        }
                    }).start();
                }

            }, e1 -> Log.e("ExceptionMap", String.valueOf(e1)));
            MyApplication.getInstance(context).addToRequestQueue(jsonObjRequest, "209");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getMapJson();
            });
        }
    }

    public void getMapJson1() {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> viewParams = new HashMap<String, String>();
            JSONObject viewJson = new JSONObject(viewParams);
            android.util.Log.e("viewParams", viewJson.toString());
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, "https://my.portal.example/" + SharedPref.getDefaults("arse1", context).replace("[", "").replace("]", "").replace("\\", "").replace("\"", ""), viewJson, response1 -> {
                Log.e("responseArse", response1.toString());
                mapJson1 = response1.toString();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (StatusHandler.Status(context, PrelLayout, 200, false, "")) {
                            for (int i = 0; i < places.size(); i++) {
                                PrelLayout.setVisibility(View.GONE);
                                org.osmdroid.views.overlay.Marker startMarker = new org.osmdroid.views.overlay.Marker(map);
                                GeoPoint center = new GeoPoint(Double.parseDouble(places.get(i).lat), Double.parseDouble(places.get(i).lng));
                                startMarker.setPosition(center);
                                startMarker.setAnchor(org.osmdroid.views.overlay.Marker.ANCHOR_CENTER, org.osmdroid.views.overlay.Marker.ANCHOR_BOTTOM);
                                startMarker.setIcon(ContextCompat.getDrawable(context, R.drawable.map_circle));
                                startMarker.setTitle(places.get(i).name);
                                startMarker.setTextLabelBackgroundColor(7);
                                startMarker.setTextLabelForegroundColor(Color.TRANSPARENT);
                                map.getOverlays().add(startMarker);

                                map.invalidate();
                            }
                        }
                    }
                }).start();
            }, e1 -> android.util.Log.e("JSONException", String.valueOf(e1)));
            MyApplication.getInstance(context).addToRequestQueue(jsonObjRequest, "209");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getMapJson();
            });
        }
    }

    public static void getProperty() {
        if (hasConnection.isConnected(context)) {

            Map<String, String> viewParams = new HashMap<String, String>();
            viewParams.put("cas_id", SharedPref.getDefaults("cas_id", context));
            JSONObject viewJson = new JSONObject(viewParams);
            Log.e("property", viewJson.toString());

            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/maps/myAmlak" + "?t=" + System.currentTimeMillis(), viewJson, response -> {
                try {
                    android.util.Log.e("res", response.toString());
                    int result = response.getInt("status");
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (result == 2) {
                        new setLogin().Connect(context, 178);
                    } else if (result == -2 || result == -3) {
                        new setToken().Connect(context, 178);
                    } else if (StatusHandler.Status(context, PrelLayout, result, false, message)) {
                        Gson gson = new Gson();
                        String object = response.getJSONArray("result").toString();
                        Type listType = new TypeToken<List<CARD>>() {
                        }.getType();
                        propertyList.clear();
                        propertyList = gson.fromJson(object, listType);
                        visibility.setVisibility(PrelLayout, progressBar,false);
                        propertRecycler = ((Activity) context).findViewById(R.id.propertyRecycler);
                        StaggeredGridLayoutManager staggeredGridLayoutManager =
                                new StaggeredGridLayoutManager
                                        (1, StaggeredGridLayoutManager.VERTICAL);
                        propertRecycler.setLayoutManager(staggeredGridLayoutManager);
                        propertRecycler.setNestedScrollingEnabled(false);
                        propertRecycler.setLayoutDirection(1);
                        if (propertyList.size()>0){
                            map.getOverlays().clear();
                            map.invalidate();
                        }
                        adapterProperty = new LazyAdapterProperty(context, propertyList, 1);
                        propertRecycler.setAdapter(adapterProperty);
                        adapterProperty.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    android.util.Log.e("JSONException", e.toString());
                    show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                    visibility.setVisibility(PrelLayout, progressBar,false);
                }
            }, e -> {
                android.util.Log.e("VolleyError", e.toString());
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                visibility.setVisibility(PrelLayout, progressBar,false);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("token", SharedPref.getDefaults("token", context));

                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjRequest, "70");
        }
    }

    public static void getBusiness() {
        if (hasConnection.isConnected(context)) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            JSONObject viewJson = new JSONObject(params);
            Log.e("Business", viewJson.toString());

            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/maps/myBusiness" + "?t=" + System.currentTimeMillis(), viewJson, response -> {
                try {
                    android.util.Log.e("res", response.toString());
                    int result = response.getInt("status");
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (result == 2) {
                        setLogin.id = id;
                        new setLogin().Connect(context, 179);
                    } else if (result == -2 || result == -3) {
                        setToken.id = id;
                        new setToken().Connect(context, 179);
                    } else if (StatusHandler.Status(context, PrelLayout, result, false, message)) {
                        Gson gson = new Gson();

                        String object = response.getJSONArray("result").toString();
                        Type listType = new TypeToken<List<CARD>>() {
                        }.getType();
                        businessList.clear();
                        businessList = gson.fromJson(object, listType);
                        visibility.setVisibility(PrelLayout, progressBar,false);

                        adapterBusiness = new LazyAdapterProperty(context, businessList, 2);
                        businessRecycler.setAdapter(adapterBusiness);
                        adapterBusiness.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    android.util.Log.e("JSONException", e.toString());
                    show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                    visibility.setVisibility(PrelLayout, progressBar,false);
                }
            }, e -> {
                android.util.Log.e("VolleyError", e.toString());
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                visibility.setVisibility(PrelLayout, progressBar,false);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("token", SharedPref.getDefaults("token", context));

                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjRequest, "70");
        }
    }

    private class Async extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            if (!query.equals(""))
                getAddressLoc(query);

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                listView.setVisibility(View.VISIBLE);
                LazyAdapterPlace adapter = new LazyAdapterPlace(OsmActivityMap.this, places, 1);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                Log.d("error", "mapError");
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return swiped;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hasClick = true;
        cancelAdsClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hasClick = true;
        cancelAdsClick = true;

        return super.dispatchTouchEvent(ev);
    }

    private void setSatellite() {
        final OnlineTileSourceBase USGS_SAT = new XYTileSource("OpenAerialMap",
                1, 19, 256, ".png", new String[]{
                "https://tiles.openaerialmap.org/tiles/1.0.0/openaerialmap/",
        });
        map.setTileSource(USGS_SAT);
        map.invalidate();
    }

    private void setNightMode() {
        final OnlineTileSourceBase NIGHT_SOURCE = new XYTileSource("CartoDB Dark",
                1, 19, 256, ".png", new String[]{
                "http://a.basemaps.cartocdn.com/dark_all/",
                "http://b.basemaps.cartocdn.com/dark_all/",
                "http://c.basemaps.cartocdn.com/dark_all/",
                "http://d.basemaps.cartocdn.com/dark_all/"
        });
        map.setTileSource(NIGHT_SOURCE);
        map.invalidate();
    }

    private void setTanianMode() {
        String lightMap = SharedPref.getDefaults("lightTile", context);
        final OnlineTileSourceBase LIGHT_SOURCE = new XYTileSource("Tanian light",
                1, 19, 256, ".png", new String[]{
                lightMap
        });
        map.setTileSource(LIGHT_SOURCE);
        map.invalidate();
    }

    private void setCustomTile() {
        OnlineTileSourceBase GOOGLE_TILE = new OnlineTileSourceBase("CustomTiles", 0, 19, 256, "", new String[]{"http:\\/\\/{s}.google.com\\/vt\\/lyrs=s,h&x={x}&y={y}&z={z}"}) {
            @Override
            public String getTileURLString(long pMapTileIndex) {
                return getBaseUrl() + MapTileIndex.getZoom(pMapTileIndex)
                        + "/" + MapTileIndex.getX(pMapTileIndex) + "/" + MapTileIndex.getY(pMapTileIndex) + ".png";
            }
        };
        map.setTileSource(GOOGLE_TILE);
    }

    private void setCustomTileGoogle() {
        OnlineTileSourceBase GOOGLE_TILE = new OnlineTileSourceBase("GoogleMaps", 0, 19, 256, "", new String[]{"http://mt0.google.com/vt/", "http://mt1.google.com/vt/", "http://mt2.google.com/vt/" , "http://mt3.google.com/vt/"}) {
            @Override
            public String getTileURLString(long pMapTileIndex) {
                return getBaseUrl() + "lyrs=s,h&x=" + MapTileIndex.getX(pMapTileIndex) + "&y=" + MapTileIndex.getY(pMapTileIndex) + "&z=" + MapTileIndex.getZoom(pMapTileIndex);
            }
        };
        map.setTileSource(GOOGLE_TILE);
    }

    private void setGoogleNightCustom() {
        OnlineTileSourceBase GOOGLE_TILE = new OnlineTileSourceBase("GoogleMaps", 0, 19, 256, "", new String[]{"http://mt0.google.com/vt/", "http://mt1.google.com/vt/", "http://mt2.google.com/vt/" , "http://mt3.google.com/vt/"}) {
            @Override
            public String getTileURLString(long pMapTileIndex) {
                return getBaseUrl() + "lyrs=s,h&x=" + MapTileIndex.getX(pMapTileIndex) + "&y=" + MapTileIndex.getY(pMapTileIndex) + "&z=" + MapTileIndex.getZoom(pMapTileIndex);
            }
        };
        map.setTileSource(GOOGLE_TILE);
        final TilesOverlay tilesOverlay = new TilesOverlay(map.getTileProvider(), this);
        tilesOverlay.setColorFilter(TilesOverlay.INVERT_COLORS);
        map.getOverlays().add(tilesOverlay);
        map.invalidate();
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public boolean onDeny(String permission, int position) {
        return false;
    }

    public boolean isTv() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float inches = dm.widthPixels / dm.density;
        int size = context.getResources().getConfiguration().screenLayout;
        boolean xlarge = ((size & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        return xlarge || (inches > 600);
    }
}
