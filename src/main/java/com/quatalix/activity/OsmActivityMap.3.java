package com.quatalix.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.function.CircularImageView;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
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
import com.quatalix.item.BRANCH;
import com.quatalix.item.NODE;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

public class OsmActivityMap extends baseActivity implements PermissionCallback {

    static LinearLayout scrollView;
    public static MapView map;
    static IMapController mapController;
    static Context context;
    public static LinearLayout sideLayout;
    public static CircularImageView profilePic;

    List<BRANCH> contents;
    public static TextView _screenShot;
    public static EditText txtSearch;
    public static ImageView searchBtn;
    static Spinner searchType;
    static LinearLayout linSearch;


    public static HashMap<LinearLayout, BRANCH> mapList = new HashMap<>();

    public static HashMap<LinearLayout, List<Marker>> mapMarker = new HashMap<>();
    public static HashMap<Integer, List<Marker>> mapMarker1 = new HashMap<>();
    public static HashMap<LinearLayout, Polyline> mapLine = new HashMap<>();
    public static HashMap<LinearLayout, Boolean> mapClick = new HashMap<>();
    static ProgressBar progressBar;
    private static RelativeLayout PrelLayout;
    static RelativeLayout layoutSetting;
    ImageView marker;

    @Override
    public void onResume() {
        super.onResume();

        if (map != null)
            map.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

        if (map != null)
            map.onPause();
    }

    private void setupGeoJson() {
        map.getController().setZoom(15.0);
        map.getController().setCenter(new GeoPoint(lat, lng));
        map.invalidate();
    }

    @Override
    public boolean onGuarantee(String permission, int position) {
        Log.e("screen", String.valueOf(position));
        if (position == 90 || position == 91) {
            _screenShot.performClick();
        }
        if (position == 11) {
            layoutSetting.performClick();
        }
        return true;
    }

    static String id = "";
    Marker startMarker;
    public static double lat = 0;
    public static double lng = 0;
    private boolean isKhanClick;


    public void getAll(String id, LinearLayout adding_layout) {
        isKhanClick = true;
        if (hasConnection.isConnected(context)) {
            Map<String, String> jsonParams = new HashMap<String, String>();
            jsonParams.put("id", id);
            jsonParams.put("cas_id", SharedPref.getDefaults("cas_id", context));

            JSONObject parameters = new JSONObject(jsonParams);
            JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/maps/category1?t=" + System.currentTimeMillis(), parameters, response -> {
                try {
                    android.util.Log.e("res", response.toString());
                    int status = response.getInt("status");
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (status == 2) {
                        setLogin.id = id;
                        new setLogin().Connect(context, 88);
                    } else if (status == -2 || status == -3) {
                        setToken.id = id;
                        new setToken().Connect(context, 88);
                    } else if (StatusHandler.Status(context, PrelLayout, status, false, message)) {
                        Gson gson = new Gson();
                        String finalBody = response.getJSONArray("result").toString();
                        Type REVIEW_TYPE = new TypeToken<List<BRANCH>>() {
                        }.getType();
                        contents.clear();
                        contents = gson.fromJson(finalBody, REVIEW_TYPE);
                        visibility.setVisibility(PrelLayout, progressBar, false);
                        adding_layout.removeAllViews();
                        for (int i = 0; i < contents.size(); i++) {
                            if (id.equals("")) {
                                LinearLayout linLayoutChild = new LinearLayout(context);
                                linLayoutChild.setId(Integer.parseInt(contents.get(i).getId()));
                                linLayoutChild.setOrientation(LinearLayout.VERTICAL);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                LinearLayout linearLayout = new LinearLayout(context);
                                mapList.put(linearLayout, contents.get(i));
                                linearLayout.setId(Integer.parseInt(contents.get(i).getId()));
                                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                linearLayout.setLayoutParams(lp);

                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(48, 48);
                                layoutParams.setMargins(0, 0, 30, 0);
                                ImageView image = new ImageView(context);
                                image.setLayoutParams(layoutParams);
                                linearLayout.addView(image);
                                Target target = new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                        image.setBackground(bitmapDrawable);
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable errorDrawable) {

                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                                    }
                                };
                                try {
                                    if (contents.get(i).getMarker().contains("svg")) {
                                        int finalI = i;
                                        new Thread(() -> {
                                            try {
                                                SVG svgImage = SVG.getFromString(svg.setSvg(contents.get(finalI).getMarker()));
                                                ((Activity) context).runOnUiThread(() -> {
                                                    image.setBackground(new PictureDrawable(svgImage.renderToPicture()));
                                                });
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }).start();

                                    } else {
                                        Picasso.with(this)
                                                .load(contents.get(i).getMarker())
                                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                                                .error(R.drawable.name1)
                                                .resize(85, 85)
                                                .into(target);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();

                                }


                                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                TextView text = new TextView(this);
                                text.setText(contents.get(i).getTitle_fa());
                                text.setLayoutParams(layoutParams2);
                                linearLayout.addView(text);

                                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(24, 24);
                                layoutParams3.gravity = Gravity.CENTER;
                                ImageView image2 = new ImageView(this);
                                image2.setLayoutParams(layoutParams3);
                                image2.setImageResource(R.drawable.ic_left_gray);

                                if (contents.get(i).getPath().equals("t")) {
                                    linearLayout.addView(image2);
                                }

                                linLayoutChild.addView(linearLayout);

                                View viewLine = new View(this);
                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                layoutParams1.setMargins(0, 1, 0, 1);
                                viewLine.setBackgroundResource(R.color.black);
                                viewLine.setLayoutParams(layoutParams1);
                                linLayoutChild.addView(viewLine);


                                LinearLayout linChild = new LinearLayout(this);
                                LinearLayout.LayoutParams layoutParams32 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                linChild.setOrientation(LinearLayout.VERTICAL);
                                linChild.setLayoutParams(layoutParams32);
                                linLayoutChild.addView(linChild);

                                adding_layout.addView(linLayoutChild);
                                adding_layout.invalidate();

                                linearLayout.setOnClickListener(view -> {
                                    if (mapList.get(linearLayout).getPath().equals("t")) {
                                        if (mapClick.get(linearLayout) == null) {
                                            mapClick.remove(linearLayout);
                                            linChild.setVisibility(View.VISIBLE);
                                            mapClick.put(linearLayout, true);
                                            getAll(mapList.get(linearLayout).getId(), linChild);
                                        } else {
                                            mapClick.remove(linearLayout);
                                            linChild.setVisibility(View.GONE);
                                            linChild.removeAllViews();
                                            linChild.invalidate();
                                            linearLayout.invalidate();
                                        }
                                    } else {

                                        if (mapClick.get(linearLayout) == null) {
                                            mapClick.remove(linearLayout);
                                            mapClick.put(linearLayout, true);
                                            getNodes(mapList.get(linearLayout).getId(), linearLayout);
                                        } else {
                                            // markers were stored under the node id passed to getNodes
                                            for (int j = 0; j < mapMarker1.get(Integer.parseInt(mapList.get(linearLayout).getId())).size(); j++) {
                                                map.getOverlays().remove(mapMarker1.get(Integer.parseInt(mapList.get(linearLayout).getId())).get(j));
                                            }
                                            map.getOverlays().remove(mapLine.get(linearLayout));
                                            map.invalidate();
                                            mapClick.remove(linearLayout);
                                            mapClick.put(linearLayout, false);
                                        }
                                    }

                                });
                            } else {
                                LinearLayout linLayoutChild = new LinearLayout(this);
                                linLayoutChild.setId(Integer.parseInt(contents.get(i).getId()));
                                linLayoutChild.setOrientation(LinearLayout.VERTICAL);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                LinearLayout linearLayout = new LinearLayout(this);
                                mapList.put(linearLayout, contents.get(i));
                                if (contents.get(i).getPath().equals("f")) {
                                    linearLayout.setBackgroundColor(Color.WHITE);
                                }
                                linearLayout.setId(Integer.parseInt(contents.get(i).getId()));
                                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                linearLayout.setLayoutParams(lp);

                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(48, 48);
                                layoutParams.setMargins(0, 0, 30, 0);
                                ImageView image = new ImageView(this);
                                image.setLayoutParams(layoutParams);
                                linearLayout.addView(image);
                                Target target = new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                        image.setBackground(bitmapDrawable);
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable errorDrawable) {

                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                                    }
                                };
                                try {
                                    if (contents.get(i).getMarker().contains("svg")) {
                                        int finalI = i;
                                        new Thread(() -> {
                                            try {
                                                SVG svgImage = SVG.getFromString(svg.setSvg(contents.get(finalI).getMarker()));
                                                ((Activity) context).runOnUiThread(() -> {
                                                    image.setBackground(new PictureDrawable(svgImage.renderToPicture()));
                                                });
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }).start();

                                    } else {
                                        Picasso.with(this)
                                                .load(contents.get(i).getMarker())
                                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                                                .error(R.drawable.name1)
                                                .resize(85, 85)
                                                .into(target);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();

                                }

                                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                TextView text = new TextView(this);
                                text.setText(contents.get(i).getTitle_fa());
                                text.setLayoutParams(layoutParams2);
                                linearLayout.addView(text);

                                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(24, 24);
                                layoutParams3.gravity = Gravity.CENTER;
                                ImageView image2 = new ImageView(this);
                                image2.setLayoutParams(layoutParams3);
                                image2.setImageResource(R.drawable.ic_left_gray);
                                if (contents.get(i).getPath().equals("t")) {
                                    linearLayout.addView(image2);
                                }
                                linLayoutChild.addView(linearLayout);

                                View viewLine = new View(this);
                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                layoutParams1.setMargins(0, 1, 0, 1);
                                viewLine.setBackgroundResource(R.color.black);
                                viewLine.setLayoutParams(layoutParams1);
                                linLayoutChild.addView(viewLine);


                                LinearLayout linChild = new LinearLayout(this);
                                LinearLayout.LayoutParams layoutParams32 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                linChild.setOrientation(LinearLayout.VERTICAL);
                                linChild.setLayoutParams(layoutParams32);
                                linLayoutChild.addView(linChild);

                                linLayoutChild.invalidate();
                                adding_layout.addView(linLayoutChild);
                                adding_layout.invalidate();

                                linearLayout.setOnClickListener(view -> {
                                    if (mapList.get(linearLayout).getPath().equals("t")) {
                                        if (mapClick.get(linearLayout) == null) {
                                            mapClick.remove(linearLayout);
                                            linChild.setVisibility(View.VISIBLE);
                                            mapClick.put(linearLayout, true);
                                            getAll(mapList.get(linearLayout).getId(), linChild);
                                        } else {
                                            mapClick.remove(linearLayout);
                                            linChild.setVisibility(View.GONE);
                                            linChild.removeAllViews();
                                            linChild.invalidate();
                                            linearLayout.invalidate();
                                        }

                                    } else {
                                        if (mapClick.get(linearLayout) == null) {
                                            mapClick.remove(linearLayout);
                                            linearLayout.setBackgroundColor(Color.parseColor("#00A859"));
                                            mapClick.put(linearLayout, true);
                                            getNodes(mapList.get(linearLayout).getId(), linearLayout);
                                        } else {
                                            // markers were stored under the node id passed to getNodes
                                            for (int j = 0; j < mapMarker1.get(Integer.valueOf(mapList.get(linearLayout).getId())).size(); j++) {
                                                map.getOverlays().remove(mapMarker1.get(Integer.parseInt(mapList.get(linearLayout).getId())).get(j));
                                            }
                                            map.invalidate();
                                            map.getOverlays().remove(mapLine.get(linearLayout));
                                            map.invalidate();
                                            linearLayout.setBackgroundColor(Color.parseColor("#ededed"));
                                            scrollView.setVisibility(View.GONE);
                                            mapClick.remove(linearLayout);
                                            mapClick.put(linearLayout, false);
                                        }
                                    }

                                });

                            }

                        }
                    }
                } catch (JSONException e) {
                    android.util.Log.e("JSONException", e.toString());
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                    visibility.setVisibility(PrelLayout, progressBar, false);
                }
            }, error -> {
                android.util.Log.e("VolleyError", error.toString());
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);

                visibility.setVisibility(PrelLayout, progressBar, false);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };

            MyApplication.getInstance(this).addToRequestQueue(request_json, "70");
        }
    }

    public static void getNodes(String id, LinearLayout adding_layout) {

        if (hasConnection.isConnected(context)) {
            Map<String, String> jsonParams = new HashMap<String, String>();
            jsonParams.put("id", id);
            jsonParams.put("lat", String.valueOf(lat));
            jsonParams.put("lan", String.valueOf(lng));
            jsonParams.put("cas_id", SharedPref.getDefaults("cas_id", context));

            JSONObject parameters = new JSONObject(jsonParams);
            JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._Node + "?t=" + System.currentTimeMillis(), parameters, response -> {
                try {
                    android.util.Log.e("res", response.toString());
                    int status = response.getInt("status");
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (status == 2) {
                        setLogin.id = id;
                        setLogin.adding_layout = adding_layout;
                        new setLogin().Connect(context, 89);
                    } else if (status == -2 || status == -3) {
                        setToken.id = id;
                        setToken.adding_layout = adding_layout;
                        new setToken().Connect(context, 89);
                    } else if (StatusHandler.Status(context, PrelLayout, status, false, message)) {
                        Gson gson = new Gson();
                        String finalBody = response.getJSONArray("result").toString();
                        List<NODE> contentss = gson.fromJson(finalBody, new TypeToken<List<NODE>>() {
                        }.getType());
                        visibility.setVisibility(PrelLayout, progressBar, false);

                        List<Marker> markers = new ArrayList<>();

                        for (int i = 0; i < contentss.size(); i++) {
                            if (!contentss.get(i).getLatitude().equals("") && !contentss.get(i).getLongitude().equals("")) {
                                GeoPoint startPoint = new GeoPoint(Double.parseDouble(contentss.get(i).getLatitude()), Double.parseDouble(contentss.get(i).getLongitude()));
                                Marker startMarker = new Marker(map);

                                Target target = new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                        startMarker.setIcon(bitmapDrawable);
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable errorDrawable) {

                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                                    }
                                };

                                try {
                                    if (contentss.get(i).getMarkers().contains("svg")) {
                                        int finalI = i;
                                        new Thread(() -> {
                                            try {
                                                SVG svgImage = SVG.getFromString(svg.setSvg(contentss.get(finalI).getMarkers()));
                                                ((Activity) context).runOnUiThread(() -> {
                                                    startMarker.setIcon(new PictureDrawable(svgImage.renderToPicture()));
                                                });
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }).start();

                                    } else {
                                        Picasso.with(context)
                                                .load(contentss.get(i).getMarkers())
                                                .error(R.drawable.name1)
                                                .resize(85, 85)
                                                .into(target);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();

                                }

                                startMarker.setPosition(startPoint);
                                int finalI = i;
                                startMarker.setOnMarkerClickListener((marker, mapView) -> {
                                    searchType.setEnabled(false);
                                    linSearch.setEnabled(false);
                                    profilePic.setVisibility(View.GONE);
                                    sideLayout.setVisibility(View.VISIBLE);
                                    txtSearch.setEnabled(false);
                                    txtSearch.setClickable(false);
                                    searchBtn.setFocusable(false);
                                    searchBtn.setEnabled(false);
                                    searchBtn.setClickable(false);

                                    getDetails(context, String.valueOf(contentss.get(finalI).getId()));
                                    return false;
                                });
                                mapController.setZoom(15.0);
                                map.getOverlays().add(startMarker);
                                map.getController().setCenter(new GeoPoint(startMarker.getPosition().getLatitude(), startMarker.getPosition().getLongitude()));
                                markers.add(startMarker);
                                scrollView.setVisibility(View.GONE);
                            }
                        }
                        mapMarker.put(adding_layout, markers);
                        mapMarker1.put(Integer.parseInt(id), markers);

                    }
                } catch (JSONException e) {
                    android.util.Log.e("JSONException", e.toString());
                    show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                    visibility.setVisibility(PrelLayout, progressBar, false);
                }
            }, error -> {
                android.util.Log.e("VolleyError", error.toString());
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                visibility.setVisibility(PrelLayout, progressBar, false);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(request_json, "71");
        }
    }
}
