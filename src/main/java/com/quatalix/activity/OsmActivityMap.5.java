package com.quatalix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterCategory;
import com.quatalix.adapter.LazyAdapterImageMap;
import com.quatalix.adapter.LazyAdapterMapCat;
import com.quatalix.adapter.LazyAdapterNodeCategory;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.svg;
import com.quatalix.item.NODE;
import com.quatalix.item.OPTION;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public class OsmActivityMap extends baseActivity implements PermissionCallback {
    public static LinearLayout sideLayout;
    public static EditText txtSearch;
    public static ImageView searchBtn;
    public static ImageView _back,findLocation,myLocation;
    public static TextView _title;
    public static MapView map;
    static NODE node;
    static IMapController mapController;
    static RecyclerView recyclerCategory;
    static Spinner searchType;
    static RecyclerView nodeCatRecycler,nodeCatRecycler1;
    static TextView nodeAddress,nodeTel,callDetails;
    static WebView nodeWeb;
    static ImageView layers;
    public static int witchNode = 0;
    private static ArrayList<NODE> mapCat = new ArrayList<>();
    private static ArrayList<OPTION> galleryItems = new ArrayList<>();
    private static LazyAdapterMapCat adapter;
    static RecyclerView nodeRecycler;
    private static LazyAdapterNodeCategory adapterNodeCat,adapterNodeCat1;
    private static LazyAdapterCategory adapterSub;
    private static ArrayList<NODE> mapNodeCat = new ArrayList<>();
    private static ArrayList<NODE> mapNodeCat1 = new ArrayList<>();
    private static ArrayList<NODE> mapCatSub = new ArrayList<>();
    static String id = "";
    ImageView marker;
    Marker startMarker;
    private static TextView subTitleDetails;
    public static LinearLayout nodeLAyout;
    public static RelativeLayout placeLayout;
    ArrayList<NODE> categories;
    static String latDetails, lngDetails;
    private static show_connection showConnection;
    static LinearLayout linSearch;
    public static String lastTitle;
    private static RecyclerView gallery;
    private static LazyAdapterImageMap adapterGallery;
    private static LinearLayout layoutDetails;

    public static void getDetails(Context context, String id) {
        layoutDetails.setVisibility(View.VISIBLE);
        _back.setVisibility(View.VISIBLE);
        nodeLAyout.setVisibility(View.GONE);
        map.getOverlays().clear();
        map.getController().setZoom(16.0);
        map.invalidate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                OsmActivityMap.setRen();
            }
        }).start();

        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", id);

            JSONObject parameters = new JSONObject(params);

            Log.e("parameters", parameters.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/maps/view?t=" + System.currentTimeMillis(), parameters, response -> {
                Log.e("resMapView", String.valueOf(response));
                try {
                    if (response.getInt("status") == 2) {
                        setLogin.id = id;
                        new setLogin().Connect(context, 144);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.id = id;
                        new setToken().Connect(context, 144);
                    } else if (response.getInt("status") == 3) {
                        SharedPref.setDefaults("cas_id", null, context);
                        SharedPref.setDefaults("name", "", context);
                        SharedPref.setDefaults("family", "", context);
                        SharedPref.setDefaults("username", "", context);
                        SharedPref.setDefaults("userCash", "", context);
                        SharedPref.setDefaults("save_pic", "", context);
                        SharedPref.setDefaults("isOnce", "f", context);
                        Intent intentLogin = new Intent(context, Splash.class);
                        ((Activity) context).startActivity(intentLogin);
                        ((Activity) context).finish();
                    } else {

                        recyclerCategory.setVisibility(View.GONE);
                        searchType.setEnabled(false);
                        linSearch.setEnabled(false);
                        sideLayout.setVisibility(View.VISIBLE);
                        txtSearch.setEnabled(false);
                        txtSearch.setClickable(false);
                        searchBtn.setFocusable(false);
                        searchBtn.setEnabled(false);
                        searchBtn.setClickable(false);
                        placeLayout.setVisibility(View.GONE);
                        findLocation.setVisibility(View.GONE);
                        myLocation.setVisibility(View.GONE);
                        layers.setVisibility(View.GONE);

                        subTitleDetails.setText(response.getString("categories_name"));
                        _title.setText(response.getString("title_fa"));
                        lastTitle = String.valueOf(_title.getText());
                        latDetails = response.getString("lat");
                        lngDetails = response.getString("lon");
                        nodeTel.setText(response.getString("tel"));
                        callDetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + response.getString("tel")));
                                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                                        ((Activity) context).startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });


                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<OPTION>>() {
                        }.getType();
                        galleryItems = gson.fromJson(response.getJSONArray("galleries").toString(), listType);
                        adapterGallery = new LazyAdapterImageMap(context, galleryItems);
                        gallery.setAdapter(adapterGallery);
                        adapterGallery.notifyDataSetChanged();
                        adapterGallery.notifyDataSetChanged();

                        nodeAddress.setText(response.getString("address_fa"));

                        String diroction = response.getString("full_fa");
                        if (diroction != null || !diroction.equals("")) {
                            android.util.Log.e("contentlinear", "VISIBLE");

                            nodeWeb.loadDataWithBaseURL("", "<style>@font-face {font-family: IRANSansWeb;font-style: normal;font-weight: normal;src: url('file:///android_res/font/iransansweb_fanum.ttf');src: url('file:///android_res/font/iransansweb_fanum.ttf') format('embedded-opentype');/* IE6-8 */src: url('file:///android_res/font/iransansweb_fanum.ttf') format('woff2');/* FF39+,Chrome36+, Opera24+*/src: url('file:///android_res/font/iransansweb_fanum.ttf') format('woff');/* FF3.6+, IE9, Chrome6+, Saf5.1+*/src: url('file:///android_res/font/iransansweb_fanum.ttf') format('truetype');}* {direction: rtl !important;font-family: 'IRANSansWeb' !important;font-size: 14px;line-height: 2;}*{background-color: transparent;}</style>" + diroction, "text/html", "UTF-8", "");
                        }
                    }


                } catch (JSONException e) {
                }
            }, error -> {
            }) {
                /** Passing some request headers* */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, id);
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getDetails(context, id);
            });

        }
    }

    public static void getMapsCat(Context context, String id, int position) {
        if (position == 2 || position == 3) {
            placeLayout.setVisibility(View.GONE);
            nodeLAyout.setVisibility(View.VISIBLE);
            if (position == 2) {
                _title.setText("مکان ها");
            }
            _back.setVisibility(View.VISIBLE);
        }
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", id);

            JSONObject parameters = new JSONObject(params);

            Log.e("parameters", parameters.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/maps/category_sub?t=" + System.currentTimeMillis(), parameters, response -> {
                Log.e("resMMMMMMMapp", String.valueOf(response));
                try {
                    if (response.getInt("status") == 2) {
                        setLogin.id = id;
                        setLogin.position = position;
                        new setLogin().Connect(context, 145);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.id = id;
                        setToken.position = position;
                        new setToken().Connect(context, 145);
                    } else if (response.getInt("status") == 3) {
                        SharedPref.setDefaults("cas_id", null, context);
                        SharedPref.setDefaults("name", "", context);
                        SharedPref.setDefaults("family", "", context);
                        SharedPref.setDefaults("username", "", context);
                        SharedPref.setDefaults("userCash", "", context);
                        SharedPref.setDefaults("save_pic", "", context);
                        SharedPref.setDefaults("isOnce", "f", context);
                        Intent intentLogin = new Intent(context, Splash.class);
                        ((Activity) context).startActivity(intentLogin);
                        ((Activity) context).finish();
                    } else {

                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<NODE>>() {
                        }.getType();
                        List<NODE> item = gson.fromJson(response.getJSONArray("result").toString(), listType);

                        if (position == 1) {
                            mapCat.clear();

                            NODE mNode1 = new NODE();
                            mNode1.setTitle_fa("مسیریابی");
                            mNode1.setId(-1);
                            mapCat.add(mNode1);

                            NODE mNode2 = new NODE();
                            mNode2.setTitle_fa("تنظیمات");
                            mNode2.setId(-2);
                            mapCat.add(mNode2);

                            if (SharedPref.getDefaults("cas_id", context)!=null && !SharedPref.getDefaults("cas_id", context).equals("")){
                                NODE mNode3 = new NODE();
                                mNode3.setTitle_fa("املاک من");
                                mNode3.setId(-3);
                                mapCat.add(mNode3);

                                NODE mNode4 = new NODE();
                                mNode4.setTitle_fa("کسب و کار من");
                                mNode4.setId(-4);
                                mapCat.add(mNode4);
                            }


                            mapCat.addAll(item);
                            adapter.notifyDataSetChanged();
                        } else if (position == 2) {
                            nodeCatRecycler1.setVisibility(View.VISIBLE);
                            nodeCatRecycler.setVisibility(View.GONE);
                            mapNodeCat1.clear();
                            mapNodeCat1.addAll(item);
                            adapterNodeCat1.notifyDataSetChanged();
                        } else {
                            nodeCatRecycler.setVisibility(View.VISIBLE);
                            nodeCatRecycler1.setVisibility(View.GONE);
                            mapNodeCat.clear();
                            mapNodeCat.addAll(item);
                            adapterNodeCat.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());
                }
            }, error -> {
                Log.e("error", error.toString());
            }) {
                /** Passing some request headers* */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, id);
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getMapsCat(context, id, position);
            });

        }
    }

    public static void getMapsCatSub(Context context, String id) {
        if (witchNode == 2) {
            nodeCatRecycler.setVisibility(View.GONE);
        }
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", id);

            JSONObject parameters = new JSONObject(params);

            Log.e("parameters", parameters.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/maps/node?t=" + System.currentTimeMillis(), parameters, response -> {
                Log.e("res", String.valueOf(response));
                try {
                    if (response.getInt("status") == 2) {
                        setLogin.id = id;
                        new setLogin().Connect(context, 146);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.id = id;
                        new setToken().Connect(context, 146);
                    } else if (response.getInt("status") == 3) {
                        SharedPref.setDefaults("cas_id", null, context);
                        SharedPref.setDefaults("name", "", context);
                        SharedPref.setDefaults("family", "", context);
                        SharedPref.setDefaults("username", "", context);
                        SharedPref.setDefaults("userCash", "", context);
                        SharedPref.setDefaults("save_pic", "", context);
                        SharedPref.setDefaults("isOnce", "f", context);
                        Intent intentLogin = new Intent(context, Splash.class);
                        ((Activity) context).startActivity(intentLogin);
                        ((Activity) context).finish();
                    } else {

                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<NODE>>() {
                        }.getType();
                        List<NODE> item = gson.fromJson(response.getJSONArray("result").toString(), listType);
                        mapCatSub.clear();
                        mapCatSub.addAll(item);
                        map.getOverlays().clear();
                        for (int i = 0; i < mapCatSub.size(); i++) {
                            if (!mapCatSub.get(i).getLatitude().equals("") && !mapCatSub.get(i).getLongitude().equals("")) {
                                final int index = i;

                                GeoPoint geo = new GeoPoint(Double.parseDouble(mapCatSub.get(i).getLatitude()), Double.parseDouble(mapCatSub.get(i).getLongitude()));
                                Marker startMarker = new Marker(map);

                                Target target = new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        BitmapDrawable mark = new BitmapDrawable(context.getResources(), bitmap);
                                        startMarker.setIcon(mark);
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable errorDrawable) {

                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    }
                                };
                                try {

                                    if (mapCatSub.get(i).getMarkers().contains("svg")) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    SVG svg1 = SVG.getFromString(svg.setSvg(mapCatSub.get(index).getMarkers()));
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            PictureDrawable pictureDrawable = new PictureDrawable(svg1.renderToPicture());
                                                            startMarker.setIcon(pictureDrawable);
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();

                                    } else {
                                        Picasso.with(context).load(mapCatSub.get(i).getMarkers()).error(R.drawable.name1).resize(85, 85).into(target);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                startMarker.setPosition(geo);
                                startMarker.setOnMarkerClickListener((marker, mapView) -> {
                                    searchType.setEnabled(false);
                                    linSearch.setEnabled(false);
                                    sideLayout.setVisibility(View.VISIBLE);
                                    txtSearch.setEnabled(false);
                                    txtSearch.setClickable(false);
                                    searchBtn.setFocusable(false);
                                    searchBtn.setEnabled(false);
                                    searchBtn.setClickable(false);
                                    node = mapCatSub.get(index);
                                    String nodeId = String.valueOf(node.getId());
                                    getDetails(context, nodeId);
                                    return false;
                                });
                                map.invalidate();
                                mapController.setZoom(16.0);
                                mapController.setCenter(geo);
                                map.getOverlays().add(startMarker);
                            }
                        }

                        nodeRecycler.setVisibility(View.VISIBLE);
                        adapterSub.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());
                }
            }, error -> {
                Log.e("error", error.toString());
            }) {
                /** Passing some request headers* */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, id);
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getMapsCatSub(context, id);
            });

        }
    }

    public void getCategory(Context context) {

        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));

            JSONObject parameters = new JSONObject(params);

            Log.e("parameters", parameters.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/maps/category_marker?t=" + System.currentTimeMillis(), parameters, response -> {
                Log.e("res", String.valueOf(response));
                try {
                    if (response.getInt("status") == 2) {
                        new setLogin().Connect(context, 147);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        new setToken().Connect(context, 147);
                    } else if (response.getInt("status") == 3) {
                        SharedPref.setDefaults("cas_id", null, context);
                        SharedPref.setDefaults("name", "", context);
                        SharedPref.setDefaults("family", "", context);
                        SharedPref.setDefaults("username", "", context);
                        SharedPref.setDefaults("userCash", "", context);
                        SharedPref.setDefaults("save_pic", "", context);
                        SharedPref.setDefaults("isOnce", "f", context);
                        Intent intentLogin = new Intent(context, Splash.class);
                        ((Activity) context).startActivity(intentLogin);
                        ((Activity) context).finish();
                    } else {

                        Gson gson = new Gson();
                        Type listType = new OsmActivityMapClosure73(this).getType();
                        List<NODE> item = gson.fromJson(response.getJSONArray("result").toString(), listType);

                        categories.clear();
                        categories.addAll(item);
                        runOnUiThread(new OsmActivityMapClosure74(this, context));
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());
                }
            }, error -> {
                Log.e("error", error.toString());

            }) {
                /** Passing some request headers* */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "1234");
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showConnection.show();
                    showConnection.check.setOnClickListener(v -> {
                        showConnection.dismiss();
                        getCategory(context);
                    });
                }
            });
        }
    }

    private static void takeScreenshot(Activity mActivity, Context mContext) {
        CharSequence now = DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());

        try {
            String mPath = mContext.getFilesDir().getAbsolutePath() + "/screenshot.jpg";
            View v1 = mActivity.getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            Bitmap bmp = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);
            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Throwable e) {

        }
    }

}
