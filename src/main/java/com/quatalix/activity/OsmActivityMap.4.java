package com.quatalix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.function.CircularImageView;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_toast;
import com.quatalix.function.svg;
import com.quatalix.function.visibility;
import com.quatalix.item.NODE;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polygon;

public class OsmActivityMap extends baseActivity implements PermissionCallback {

    public static MapView map = null;
          public static LinearLayout settingLayout;
    public static LinearLayout nodeLAyout;
    public static LinearLayout propertyLayout, businessLayout;
    public static ImageView  _back;
    @SuppressLint("StaticFieldLeak")
    public static TextView _title, _360;
    public static ImageView _close;

    private static RelativeLayout PrelLayout;
    private static LinearLayout layoutDetails;
    static String latDetails, lngDetails;
    static String id = "";
    public static String lastTitle;
    static boolean isRenRunning = false;
    public static String mapJson = "";
    public static double lat = 0, lng = 0;
    public static HashMap<Integer, List<Marker>> mapMarker1 = new HashMap<>();
    @SuppressLint("StaticFieldLeak")
    public static ImageView findLocation, setMenuLeft, myLocation;
    @SuppressLint("StaticFieldLeak")
    public static TextView _reload ;
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout placeLayout;
    @SuppressLint("StaticFieldLeak")
    public static CircularImageView profilePic;
    @SuppressLint("StaticFieldLeak")
    public static ImageView searchBtn;
    @SuppressLint("StaticFieldLeak")
    public static EditText txtSearch;
    @SuppressLint("StaticFieldLeak")
    static Spinner searchType;
    @SuppressLint("StaticFieldLeak")
    static LinearLayout linSearch;
    @SuppressLint("StaticFieldLeak")
    static LinearLayout menuLin;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout sideLayout;
    @SuppressLint("StaticFieldLeak")
    static ImageView layers;
    @SuppressLint("StaticFieldLeak")
    static ProgressBar progressBar;
    ImageView marker;
    FrameLayout nav_host_fragment ;

    @SuppressLint("StaticFieldLeak")
    static Polygon polygonTemp;
    @SuppressLint("StaticFieldLeak")
    static Context context;
    @SuppressLint("StaticFieldLeak")
    static Dialog d1;

    static IMapController mapController;
    private static RecyclerView placeRecyclr;

    public static void getCategoryNodes(final String id, final LinearLayout adapter_layout) {

        if (hasConnection.isConnected(context)) {

            HashMap<String, String> params = new HashMap<>();
            params.put("id", id);
            params.put("lat", String.valueOf(lat));
            params.put("lan", String.valueOf(lng));
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));

            JSONObject jsonObject = new JSONObject(params);

            @SuppressLint("NotifyDataSetChanged") final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._Node + "?t=" + System.currentTimeMillis(), jsonObject,
                    response -> {
                        try {
                            android.util.Log.e("res", response.toString());

                            // Parsing json
                            int mStatus = response.getInt("status");
                            String message = "";
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (mStatus == 2) {
                                setLogin.id = id;
                                setLogin.adding_layout = adapter_layout;
                                setLogin rf = new setLogin();
                                rf.Connect(context, 143);

                            } else if (mStatus == -2 || mStatus == -3) {
                                setToken.id = id;
                                setToken.adding_layout = adapter_layout;
                                setToken rf = new setToken();
                                rf.Connect(context, 143);
                            } else {
                                if (StatusHandler.Status(context, PrelLayout, mStatus, false, message)) {

                                    Gson gson = new Gson();

                                    java.lang.reflect.Type type = new TypeToken<List<NODE>>() {
                                    }.getType();

                                    final List<NODE> nodes = gson.fromJson(response.getJSONArray("result").toString(), type);

                                    visibility.setVisibility(PrelLayout, progressBar, false);

                                    final List<Marker> markerList = new ArrayList<>();
                                    for (int n = 0; n < nodes.size(); n++) {
                                        if (!nodes.get(n).getLatitude().equals("") && !nodes.get(n).getLongitude().equals("")) {

                                            GeoPoint geoPoint = new GeoPoint(Double.parseDouble(nodes.get(n).getLatitude()
                                                    .replace("\"", "")), Double.parseDouble(nodes.get(n).getLongitude()
                                                    .replace("\"", "")));
                                            mapController.setCenter(geoPoint);

                                            Marker startMarker = new org.osmdroid.views.overlay.Marker(map);

                                            if (Build.VERSION.SDK_INT >= 21) {
                                                Drawable drawable=context.getDrawable(R.drawable.loc);
                                                @SuppressLint("UseCompatLoadingForDrawables") Target target = new Target() {
                                                    @Override
                                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                        Drawable drawable =new BitmapDrawable(context.getResources(),bitmap);
                                                        startMarker.setIcon(drawable);
                                                    }

                                                    @Override
                                                    public void onBitmapFailed(Drawable errorDrawable) {

                                                    }

                                                    @Override
                                                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                                                    }
                                                };
                                                try {
                                                    if (nodes.get(n).getMarkers().contains("svg")){
                                                      final int finalN = n;
                                                      new Thread(new Runnable() {
                                                                 @Override
                                                                 public void run() {
                                                                     try {
                                                                         SVG markerSvg = SVG.getFromString(svg.setSvg(nodes.get(finalN).getMarkers()));
                                                                         ((Activity)context).runOnUiThread(() -> {
                                                                             Drawable drawable1= new PictureDrawable(markerSvg.renderToPicture());
                                                                             startMarker.setIcon(drawable1);
                                                                         });

                                                                     }catch (Exception e){
                                                                         e.printStackTrace();
                                                                     }
                                                                 }
                                                             }).start();
                                                    }else {
                                                        Picasso.with(context).load(nodes.get(n).getMarkers()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).error(R.drawable.name1).resize(95, 95).into(target);

                                                    }
                                                    startMarker.setIcon(drawable);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            startMarker.setPosition(geoPoint);
                                            final int finalN = n;
                                            startMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                                                @Override
                                                public boolean onMarkerClick(Marker marker, MapView mapView) {
                                                    getDetails(context, String.valueOf(nodes.get(finalN).getId()));

                                                    return false;
                                                }
                                            });

                                            markerList.add(startMarker);
                                            map.getOverlays().add(startMarker);
                                        }

                                    }

                                    mapMarker1.put(Integer.parseInt(id), markerList);
                                }
                            }

                        } catch (JSONException e) {
                            android.util.Log.e("JSONException", e.toString());
                            show_toast.show(context, "کاربر گرامی!", context.getResources()
                                    .getString(R.string.error), 1);

                            visibility.setVisibility(PrelLayout, progressBar, false);

                        }


                    }, error -> {

                        android.util.Log.e("VolleyError", error.toString());

                        show_toast.show(context, "کاربر گرامی!",
                                context.getResources().getString(R.string.error), 1);
                        visibility.setVisibility(PrelLayout, progressBar,  false);


            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));

                    return params;
                }

            };

            // Adding request to request queue
            MyApplication.getInstance(context).
                    addToRequestQueue(jsonObjReq, "71");

        }
    }

    private int witchMode;

    @Override
    public void onBackPressed() {
        if (searchTypee == 3) {
            searchTypee = 1;

            if (polygonTemp != null) {
                polygonTemp.getFillPaint().setColor(0x00000000);
                polygonTemp.setStrokeColor(0x00000000);
                map.invalidate();

            }
            setRen();
        }
        else if (isRenRunning) {
            isRenRunning = false;
            setRen();
        } else {
            if (layoutDetails.getVisibility() == View.VISIBLE) {
                if (fromMap) {
                    fromMap = false;
                    _title.setText("نقشه");
                    _close.setVisibility(View.VISIBLE);
                    _back.setVisibility(View.GONE);
                    placeLayout.setVisibility(View.VISIBLE);
                    placeRecyclr.setVisibility(View.VISIBLE);
                    settingLayout.setVisibility(View.GONE);
                } else {
                    (latDetails) = "";
                   (lngDetails) = "";
                    layoutDetails.setVisibility(View.GONE);
                    nodeLAyout.setVisibility(View.VISIBLE);
                    _title.setText(lastTitle);
                }
            } else if (nav_host_fragment.getVisibility() == View.VISIBLE) {
                menuLin.setVisibility(View.VISIBLE);
                linSearch.setVisibility(View.VISIBLE);
                profilePic.setVisibility(View.VISIBLE);
                nav_host_fragment.setVisibility(View.GONE);
                marker.setImageResource(R.drawable.red_marker);
                marker.setVisibility(View.GONE);
                findLocation.setVisibility(View.VISIBLE);
                myLocation.setVisibility(View.VISIBLE);
                layers.setVisibility(View.VISIBLE);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        setRen();
                    }
                }).start();

            }
        }
        if (propertyLayout.getVisibility() == View.VISIBLE) {
            map.getOverlays().clear();
            placeLayout.setVisibility(View.VISIBLE);
            propertyLayout.setVisibility(View.GONE);
            _back.setVisibility(View.GONE);
        }
        else if (businessLayout.getVisibility() == View.VISIBLE) {
            placeLayout.setVisibility(View.VISIBLE);
            businessLayout.setVisibility(View.GONE);
            map.getOverlays().clear();
            map.invalidate();
            _back.setVisibility(View.GONE);

        }else if (sideLayout.getVisibility() == View.VISIBLE) {
            searchType.setEnabled(true);
            linSearch.setEnabled(true);
            sideLayout.setVisibility(View.GONE);
            txtSearch.setEnabled(true);
            txtSearch.setClickable(true);
            searchBtn.setFocusable(true);
            searchBtn.setEnabled(true);
            searchBtn.setClickable(true);
            findLocation.setVisibility(View.VISIBLE);
            myLocation.setVisibility(View.VISIBLE);
            profilePic.setVisibility(View.VISIBLE);
            setMenuLeft.setVisibility(View.VISIBLE);
            layers.setVisibility(View.VISIBLE);

            sideLayout.setVisibility(View.GONE);
            txtSearch.setEnabled(true);
            txtSearch.setClickable(true);
            searchBtn.setFocusable(true);
            searchBtn.setEnabled(true);
            searchBtn.setClickable(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setRen();
                }
            }).start();
        } else {
            startActivity(new Intent(context, newHome.class));
            finish();

        }
    }

    Dialog d2;

    private void show(Context context) {
        if ((this.d2) != null && (this.d2).isShowing()) {
            d1.dismiss();
        }
        (this.d2) = new Dialog(context);
        (this.d2).setCancelable(false);
        (this.d2).requestWindowFeature(Window.FEATURE_NO_TITLE);
        (this.d2).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        (this.d2).setContentView(R.layout.find_place_dialog);
        (this.d2).getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView dialog_yes = (this.d2).findViewById(R.id.dialog_yes);
        TextView dialog_no = (this.d2).findViewById(R.id.dialog_no);
        EditText latTxt = (this.d2).findViewById(R.id.latTxt);
        EditText lngTxt = (this.d2).findViewById(R.id.lngTxt);

        (this.d2).getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OsmActivityMap.this.d2.dismiss();
            }
        });
        dialog_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!latTxt.getText().toString().equals("") && !lngTxt.getText().toString().equals("")) {
                    GeoPoint pinpoint = new GeoPoint(Double.parseDouble(latTxt.getText().toString()), Double.parseDouble(lngTxt.getText().toString()));
                    d2.dismiss();
                    mapController.setCenter(pinpoint);
                    map.invalidate();

                }
            }
        });
        (this.d2).show();
    }

    Dialog d3;
    LinearLayout nightMode,lightMode,satellite,satelliteNight;

    private void showLayers(Context context) {
        if ((this.d3) != null && (this.d3).isShowing()) {
            (this.d3).dismiss();
        }
        (this.d3) = new Dialog(context);
        (this.d3).setCancelable(false);
        (this.d3).requestWindowFeature(Window.FEATURE_NO_TITLE);
        (this.d3).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        (this.d3).setContentView(R.layout.dialog_layers);

        (this.d3).getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView dialog_no = (this.d3).findViewById(R.id.dialog_no);
        LinearLayout layer1 = (this.d3).findViewById(R.id.layer1);
        LinearLayout layer2 = (this.d3).findViewById(R.id.layer2);
        LinearLayout layer360 = (this.d3).findViewById(R.id.layer360);
        LinearLayout layerReno = (this.d3).findViewById(R.id.layerReno);
        TabLayout tabLayout = (this.d3).findViewById(R.id.tablayout);
        (lightMode) = (this.d3).findViewById(R.id.lightMode);
        (nightMode) = (this.d3).findViewById(R.id.nightMode);
        (satellite) = (this.d3).findViewById((R.id.satellite));
        (satelliteNight) = (this.d3).findViewById((R.id.satelliteNight));

        if (witchMode == 1){
            satelliteNight.setBackgroundResource(R.drawable.box_default);
            satellite.setBackgroundResource(R.drawable.box_default);
            nightMode.setBackgroundResource(R.drawable.box_default);
            lightMode.setBackgroundResource(R.drawable.box_button);
        }else if (witchMode == 2){
            satelliteNight.setBackgroundResource(R.drawable.box_default);
            satellite.setBackgroundResource(R.drawable.box_default);
            nightMode.setBackgroundResource(R.drawable.box_button);
            lightMode.setBackgroundResource(R.drawable.box_default);
        }else if (witchMode == 3){
            satelliteNight.setBackgroundResource(R.drawable.box_default);
            satellite.setBackgroundResource(R.drawable.box_button);
            nightMode.setBackgroundResource(R.drawable.box_default);
            lightMode.setBackgroundResource(R.drawable.box_default);
        }
        else if (witchMode == 4){
            satelliteNight.setBackgroundResource(R.drawable.box_button);
            satellite.setBackgroundResource(R.drawable.box_default);
            nightMode.setBackgroundResource(R.drawable.box_default);
            lightMode.setBackgroundResource(R.drawable.box_default);
        }
      lightMode.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              witchMode=1;
              satelliteNight.setBackgroundResource(R.drawable.box_default);
              satellite.setBackgroundResource(R.drawable.box_default);
              nightMode.setBackgroundResource(R.drawable.box_default);
              lightMode.setBackgroundResource(R.drawable.box_button);
              if (SharedPref.getDefaults("lightTile", context) == null || SharedPref.getDefaults("lightTile", context).equals("")) {

                  map.setTileSource(TileSourceFactory.MAPNIK);
                  _reload.performClick();
              }else {
                  setTanianMode();
              }

          }
      });
        nightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                witchMode=2;
                satelliteNight.setBackgroundResource(R.drawable.box_default);
                satellite.setBackgroundResource(R.drawable.box_default);
                nightMode.setBackgroundResource(R.drawable.box_button);
                lightMode.setBackgroundResource(R.drawable.box_default);
                setNightMode();
            }
        });
        satellite.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              witchMode=3;
              satelliteNight.setBackgroundResource(R.drawable.box_default);
              satellite.setBackgroundResource(R.drawable.box_button);
              nightMode.setBackgroundResource(R.drawable.box_default);
              lightMode.setBackgroundResource(R.drawable.box_default);
              setCustomTileGoogle();
          }
      });

        satelliteNight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                witchMode=4;
                satelliteNight.setBackgroundResource(R.drawable.box_button);
                satellite.setBackgroundResource(R.drawable.box_default);
                nightMode.setBackgroundResource(R.drawable.box_default);
                lightMode.setBackgroundResource(R.drawable.box_default);
             setGoogleNightCustom();
            }
        });
        tabLayout.setTabTextColors(Color.parseColor("#D2D2D2"), Color.parseColor("#575757"));
        TabLayout.Tab tag = tabLayout.newTab();
        if (isRenRunning) {
            layerReno.setBackgroundResource(R.drawable.box_button);
        } else {
            layerReno.setBackgroundResource(R.drawable.layer_back);
        }
        if (nav_host_fragment.getVisibility() == View.VISIBLE) {
            layer360.setBackgroundResource(R.drawable.box_button);
        } else {
            layer360.setBackgroundResource(R.drawable.layer_back);
        }

        tag.setTag("mapType");
        tag.setText("نوع نقشه");
        tabLayout.addTab(tag);

        TabLayout.Tab tag1 = tabLayout.newTab();
        tag1.setTag("layers");
        tag1.setText("لایه های نقشه");
        tabLayout.addTab(tag1);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (tab.getPosition() == 0) {
                    layer1.setVisibility(View.VISIBLE);
                    layer2.setVisibility(View.GONE);
                    tabLayout.invalidate();
                } else if (tab.getPosition() == 1) {
                    layer1.setVisibility(View.GONE);
                    layer2.setVisibility(View.VISIBLE);
                    tabLayout.invalidate();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        layer360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d3.dismiss();


                if (nav_host_fragment.getVisibility() == View.VISIBLE) {
                    recreate();
                    layer360.setBackgroundResource(R.drawable.layer_back);
                } else {
                    layer360.setBackgroundResource(R.drawable.box_button);
                    _360.performClick();
                }

            }
        });
        layerReno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isRenRunning) {
                    isRenRunning = false;
                    layerReno.setBackgroundResource(R.drawable.layer_back);
                } else {
                    isRenRunning = true;
                    layerReno.setBackgroundResource(R.drawable.box_button);
                }
                d3.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mapJson != null && !mapJson.equals("")) {
                            _reload.performClick();
                        } else {
                            show_toast.show(context, "کاربر گرامی!", "عرصه ها هنوز آماده نشده است.", 1);

                        }

                    }
                }, 1500);

            }
        });
        (this.d3).getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d3.dismiss();
            }
        });
        (this.d3).show();
    }


    boolean fromMap;

    int searchTypee;

}
