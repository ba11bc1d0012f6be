package com.quatalix.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import com.quatalix.R;
import com.quatalix.function.Log;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.SharedPref;
import com.quatalix.function.show_toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polygon;

public class OsmActivityMap extends baseActivity implements PermissionCallback {

    public static LinearLayout sideLayout;

    static ProgressBar progressBar;
    public static MapView map = null;
    public static String selected = "";
    public static String renCode;
    public static String mapJson = "";
    public static String mapJson1 = "";

    static Polygon polygonTemp;
    static Polygon over;
    static boolean isRenRunning = false;
    static boolean isRenClick = false;
    static boolean isSelectTrue = false;
    static Context context;
    // Maps each polygon to its index in the map overlays
    static HashMap<Polygon, Integer> polyTags = new HashMap<>();
    static HashMap<String, Polygon> polyRen = new HashMap<>();

    private void takeScreenshot() {
        // Get the root view of the current activity
        View rootView = getWindow().getDecorView().getRootView();

        // Enable drawing cache for the root view
        rootView.setDrawingCacheEnabled(true);

        // Create a bitmap copy of the root view
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());

        // Disable drawing cache for the root view
        rootView.setDrawingCacheEnabled(false);

        // Generate a unique file name for the screenshot
        String fileName = "screenshot_" + System.currentTimeMillis() + ".png";

        // If the device's API level is greater than or equal to Build.VERSION_CODES.Q,
        // use the ContentResolver to save the image to the gallery
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri insert =
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try {
                // Open an output stream and write the bitmap data to it
                OutputStream imageOutStream = getContentResolver().openOutputStream(insert);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageOutStream);
                imageOutStream.flush();
                imageOutStream.close();
                // Show a success toast message
                show_toast.show(context,"\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!","\u0646\u0642\u0634\u0647 \u0646\u0645\u0627\u06cc \u062c\u0627\u0631\u06cc \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062f\u0631 \u0639\u06a9\u0633 \u0647\u0627 \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f.",2);
            } catch (IOException e) {
                e.printStackTrace();
                show_toast.show(context,"\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!","\u0646\u0642\u0634\u0647 \u0646\u0645\u0627\u06cc \u062c\u0627\u0631\u06cc \u0630\u062e\u06cc\u0631\u0647 \u0646\u0634\u062f.",1);
            }
        } else {
            // If the device's API level is less than Build.VERSION_CODES.Q,
            // use the old method to save the image to a file
            File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
            dir.mkdirs();
            File imageFile = new File(dir, fileName);
            try {
                FileOutputStream out = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                // Show a success toast message
                Toast.makeText(this, "Screenshot saved in gallery!", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed to save screenshot", Toast.LENGTH_SHORT).show();
            }
        }
    }




    static void setRen(){
if (isRenRunning) {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                map.getOverlays().clear();
                progressBar.setVisibility(View.VISIBLE);


            }
        });
    }

        int count =1;
    if (SharedPref.getDefaults("arse1",context)!=null &&!SharedPref.getDefaults("arse1",context).equals("")){

        count =2;
    }
    for ( int mNumber=0;mNumber<count;mNumber++) {
        String mSion="";
        if (mNumber==0) {
            mSion= (mapJson);
        }
        else {
            mSion= (mapJson1);
        }
    try {
        Log.e("mNumber",String.valueOf(mNumber));
    Log.e("mgSon",mSion);
        JSONArray results1 = new JSONObject(mSion).getJSONArray("features");
        for (int i = 0; i <=results1.length() - 1; i++) {
            ArrayList<GeoPoint> geoPoints = new ArrayList<>();

            JSONObject tag = results1.getJSONObject(i).getJSONObject("properties");

            JSONObject locations = results1.getJSONObject(i).getJSONObject("geometry");

            String ren = tag.getString("RenCode");


            JSONArray jArry = locations.getJSONArray("coordinates");
            Polygon myOverlay = new Polygon();
            if (ren != null && !ren.equals("")) {
                // add ren color

                    if(ren.equals(selected)){
                        myOverlay.setStrokeColor(Color.parseColor("#1D4ED8"));

                        myOverlay.getFillPaint().setColor(Color.parseColor("#1D4ED8"));
                        isSelectTrue = true;
                    }
                    else if (selected.length()>2&&ren.equals(selected.substring(0,selected.length()-2))) {
                        myOverlay.setStrokeColor(Color.parseColor("#1D4ED8"));

                        myOverlay.getFillPaint().setColor(Color.parseColor("#1D4ED8"));
                        isSelectTrue = true;
                    }
                    else {
                        if(isRenRunning) {
                            myOverlay.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                            myOverlay.setStrokeColor(Color.parseColor("#60A5FA"));
                            Log.e("hello33","hello33");

                        }
                        else {
                            myOverlay.getFillPaint().setColor(0);
                            myOverlay.setStrokeColor(0);
                            Log.e("hello44","hello44");
                        }

                }

            } else
            {if (isRenRunning) {
                myOverlay.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                myOverlay.setStrokeColor(Color.parseColor("#60A5FA"));
                Log.e("hello33","hello33");

            }
            else {
                myOverlay.getFillPaint().setColor(0);
                myOverlay.setStrokeColor(0);
                Log.e("hello44","hello44");
            }

            }

            myOverlay.setTitle(String.valueOf(i));
            myOverlay.setStrokeWidth(2);

            myOverlay.getFillPaint().setStyle(Paint.Style.FILL);

            myOverlay.setId(ren);
            polyRen.put(ren, myOverlay);
            myOverlay.setOnClickListener(new Polygon.OnClickListener() {

                @Override
                public boolean onClick(Polygon polygon, MapView mapView, GeoPoint eventPos) {
                    if (sideLayout.getVisibility()!=View.VISIBLE) {
                        isRenClick = true;
                        over = myOverlay;
                        Polygon polygon1 = ((Polygon) map.getOverlays().get(polyTags.get(myOverlay)));
                        if (isRenRunning) {
                            polygon1.setStrokeColor(Color.parseColor("#1D4ED8"));

                            polygon1.getFillPaint().setColor(Color.parseColor("#1D4ED8"));
                        } else {
                            polygon1.getFillPaint().setColor(0);
                            polygon1.setStrokeColor(0);
                        }
                        if (polygonTemp != null && isRenRunning) {
                            polygonTemp.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                            polygonTemp.setStrokeColor(Color.parseColor("#60A5FA"));
                        }
                        map.invalidate();
                        mapView.invalidate();
                        renCode = ren;
                        getApartments(renCode,myOverlay,polygon,mapView);

                    }



                    return false;
                }
            });


            if (ren != null && !ren.equals("null")) {
                // Unwrap nested coordinate arrays down to the list of points
                JSONArray jArray;
                Log.e("hello88",jArry.toString().substring(0,2));
                if (jArry.toString().substring(0,4).equals("[[[[")) {jArray = jArry.getJSONArray(0).getJSONArray(0);
                    }
                else if (jArry.toString().substring(0,3).equals("[[[")) jArray = jArry.getJSONArray(0);
                        else jArray=jArry;
                 for (int j = 0; j <= jArray.length() - 1; j++) {
                     String[] geo = jArray.get(j).toString().split(",");
                     double lon = Double.parseDouble(geo[1].replace(")", "").replace("]", "").replace(" ", ""));
                     double let = Double.parseDouble(geo[0].replace("(", "").replace("[", "").replace(" ", ""));
                     geoPoints.add(new GeoPoint(lon, let));
                     myOverlay.addPoint(geoPoints.get(j));
                     Log.e("hello66",jArray.get(0).toString());
                    }



                    polyTags.put(myOverlay, map.getOverlays().size());
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("hello5555","hello5555");
                        map.getOverlays().add(myOverlay);
                        map.invalidate();

                    }
                });


            }
        if (mNumber==1||(count==1&&mNumber==0)){
        if (i == results1.length() - 1) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    if (selected != null && !selected.equals("") && !isSelectTrue) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                show_toast.show(context, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!", "\u06a9\u062f \u0646\u0648\u0633\u0627\u0632\u06cc \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a.", 1);
                            }
                        });

                    }
                }
            });

        }
    }
        }
    } catch (
    JSONException e)

    {
        throw new RuntimeException(e);
    }
    }


    }

    public static void setRen1(String code,String lang,JSONArray geo) {

        for ( int mNumber=0;mNumber<5;mNumber++) {
            String mSion=null;
            try {
                mSion = getGeoString(mNumber).replace("\n","").replace(" ","");
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                JSONArray results1 = new JSONArray(mSion);
                for (int i = 0; i <=results1.length() - 1; i++) {
                    ArrayList<GeoPoint> geoPoints = new ArrayList<>();

                    JSONObject tag = results1.getJSONObject(i).getJSONObject("properties");

                    JSONObject locations = results1.getJSONObject(i).getJSONObject("geometry");

                    String ren = tag.getString("RenCode");
                        JSONArray jArry = locations.getJSONArray("coordinates");

                     Polygon myOverlay = new Polygon();

                    if (ren != null && !ren.equals("")) {

                    if (ren.equals(code) || (code.length() > 2 && ren.equals(code.substring(0, code.length() - 2)))) {

                        myOverlay.setStrokeColor(Color.parseColor("#1D4ED8"));
                        myOverlay.getFillPaint().setColor(Color.parseColor("#1D4ED8"));
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                map.getController().setZoom(18.0);
                                if (myOverlay.getPoints().size() > 0) {
                                    map.getController().setCenter(myOverlay.getPoints().get(0));
                                }
                            }
                        });

                        isSelectTrue = true;

                        myOverlay.setOnClickListener(new Polygon.OnClickListener() {

                            @Override
                            public boolean onClick(Polygon polygon, MapView mapView, GeoPoint eventPos) {
                                    getApartments(ren, myOverlay, myOverlay, mapView);

                                return false;
                            }
                        });

                        myOverlay.setTitle(String.valueOf(i));
                        myOverlay.setStrokeWidth(2);
                        myOverlay.getFillPaint().setStyle(Paint.Style.FILL);

                        myOverlay.setId(ren);
                        polyRen.put(ren, myOverlay);

                    if (ren != null && !ren.equals("null")) {
                        for (int j = 0; j <= jArry.length() - 1; j++) {
                            String[] geo1 = jArry.get(j).toString().split(",");
                            double lon = Double.parseDouble(geo1[1].replace(")", "").replace("]", "").replace(" ", ""));
                            double let = Double.parseDouble(geo1[0].replace("(", "").replace("[", "").replace(" ", ""));

                            geoPoints.add(new GeoPoint(lon, let));
                            myOverlay.addPoint(geoPoints.get(j));

                        }
                        polyTags.put(myOverlay, map.getOverlays().size());
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                map.getOverlays().add(myOverlay);
                                map.invalidate();
                            }
                        });
                    }


                    }
                }

                }


                } catch(
                JSONException e)

                {
                    throw new RuntimeException(e);
                }
            }

    }


    private static String getGeoString(int number) throws IOException {
        InputStream inputStream;
        InputStream[] inputStreams = new InputStream[]{
                context.getResources().openRawResource(R.raw.map_points1),
                context.getResources().openRawResource(R.raw.map_points2),
                context.getResources().openRawResource(R.raw.map_points3),
                context.getResources().openRawResource(R.raw.map_points4),
                context.getResources().openRawResource(R.raw.map_points5)
        };
        inputStream = inputStreams[number];
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            inputStream.close();
        }
        return writer.toString();
    }

    private static void getApartments(String renCode, Polygon myOverlay, Polygon polygon, MapView mapView) {

            JSONArray ren = new JSONArray();
            JSONObject a1 = new JSONObject();
        try {
            a1.put("input", "rencode");
            a1.put("output", "aparteman");
            a1.put("value", renCode);
            ren.put(a1);
            getApartment(ren.toString(),renCode,myOverlay,polygon,mapView,1);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    private static void searchZipCode(String query, Polygon myOverlay, Polygon polygon, MapView mapView){

        JSONArray ren = new JSONArray();
        JSONObject a1 = new JSONObject();
        try {
            a1.put("input", "zipcode");
            a1.put("output", "rencode");
            a1.put("value", query);
            a1.put("aparteman", "");
            ren.put(a1);
            getApartment(ren.toString(),renCode,myOverlay,polygon,mapView,2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }


    }
    private static void searchFileNo(String query, Polygon myOverlay, Polygon polygon, MapView mapView){

        JSONArray ren = new JSONArray();
        JSONObject a1 = new JSONObject();
        try {
            a1.put("input", "fileno");
            a1.put("output", "rencode");
            a1.put("value", query);
            a1.put("aparteman", "");
            ren.put(a1);
            getApartment(ren.toString(),renCode,myOverlay,polygon,mapView,2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }


    }
}
