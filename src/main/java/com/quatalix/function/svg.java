/*
 * Fetches SVG images over HTTP and either renders them into tinted bitmaps for an ImageView or
 * rewrites their markup so that class attributes become inline fill and stop-color styles.
 * loadSvgFromUrl runs its download, parse and render steps on a new thread and hands the drawable
 * back through ImageView.post. setSvg downloads synchronously with OkHttp through getSvgFromUrl,
 * then passes the text to logSvgClasses. logSvgClasses resolves each class through the shared
 * static colors map and falls back to getColorByName, which looks the name up in R.color by
 * reflection, so colors must be filled before setSvg runs.
 */
package com.quatalix.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class svg {

    /**
     * Returns at once; the network call and rendering happen on a fresh thread, and only the final
     * setImageDrawable or fallback call is posted back to the view's UI thread.
     */
    public static void loadSvgFromUrl(Context mContext, String url, ImageView ImageView, int color) {
        new Thread(() -> {
            try {
                URL newurl = new URL(url);
                HttpURLConnection connection;
                connection = (HttpURLConnection) newurl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                SVG svg = SVG.getFromInputStream(input);
                // The canvas is always 500x500 whatever size the SVG declares, so the drawable has
                // that pixel size.
                Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                svg.renderToCanvas(canvas);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), bitmap);

                // SRC_IN keeps each pixel's alpha but replaces its colour, so every drawn shape
                // comes out in the single given colour and transparent areas stay transparent.
                bitmapDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                ImageView.post(() -> ImageView.setImageDrawable(bitmapDrawable));

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure (bad URL, HTTP error, parse error) shows the fallback drawable
                // instead of leaving the previous image.
                ImageView.post(() -> ImageView.setImageResource(R.drawable.ic_launcher_background));

            }
        }).start();

    }

    /**
     * Keys are SVG class names; gradient stops are looked up with their "stop-" prefix removed, so
     * class "stop-accent" reads key "accent".
     */
    public static HashMap<String, String> colors = new HashMap<>();
    public static ArrayList<String> names = new ArrayList<>();

    /**
     * Blocks on the network, so it must run off the main thread; an IOException from the download
     * is rethrown unchecked.
     */
    public static String setSvg(String url) {
        try {
            String svgCode = getSvgFromUrl(url);
            return logSvgClasses(svgCode);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The class matcher is built on the original text, so it still walks the original class
     * attributes even after the gradient pass has rewritten svgCode.
     */
    private static String logSvgClasses(String svgCode) {

        Pattern classPattern = Pattern.compile("<(\\w+)([^>]*?)class=\"([^\"]+)\"[^>]*?>");
        Matcher classMatcher = classPattern.matcher(svgCode);

        Pattern gradientPattern = Pattern.compile("<linearGradient\\s+id=\"([^\"]+)\"[^>]*>(.*?)</linearGradient>", Pattern.DOTALL);
        Matcher gradientMatcher = gradientPattern.matcher(svgCode);

        while (gradientMatcher.find()) {
            String gradientID = gradientMatcher.group(1);
            String gradientContent = gradientMatcher.group(2);
            // The stop pattern expects offset to appear before class inside the stop tag; stops
            // with the reverse order are not rewritten.
            Pattern stopPattern = Pattern.compile("<stop[^>]*offset=\"([^\"]+)\"[^>]*class=\"([^\"]+)\"[^>]*>", Pattern.DOTALL);
            Matcher stopMatcher = stopPattern.matcher(gradientContent);

            while (stopMatcher.find()) {
                String testOffset = stopMatcher.group(1);
                String testClass = stopMatcher.group(2);

                // Example: a stop with offset "0.5" and class "stop-accent" becomes `<stop
                // class="stop-accent" style="stop-color: X" offset="0.5"/>` where X is
                // colors.get("accent").
                svgCode = svgCode.replaceAll(
                        ("<stop[^>]*class=\"" + testClass + "\"[^>]*>"),
                        ("<stop class=\"" + testClass + "\" " + "style=\"stop-color: " + colors.get(testClass.replace("stop-", "")) + "\"" + " offset=\"" + testOffset + "\"" + "/>"));

            }

        }

        while (classMatcher.find()) {
            String tag = classMatcher.group(1);
            String className = classMatcher.group(3);

            // A class found in colors wins; for example class "icon" with colors value "#ff0000"
            // becomes style="fill: #ff0000".
            if (colors.get(className) != null) {
                svgCode = svgCode.replaceAll(
                        ("class=\"" + className + "\""), "style=\"fill: " + colors.get(className) + "\"");
            } else {
                // Otherwise the class name is turned into a field name by dropping "svg-" and
                // changing dashes to underscores, so "svg-primary-dark" is looked up as
                // "primary_dark"; a result of 0 means no such field and leaves the class attribute
                // as it is.
                if (getColorByName(className.replace("svg-", "").replace("-", "_")) > 0) {
                    String finalcolor = "#" + Integer.toHexString(getColorByName(className.replace("svg-", "").replace("-", "_")));
                    svgCode = svgCode.replaceAll(
                            ("class=\"" + className + "\""), "style=\"fill: " + finalcolor + "\"");

                }
            }


        }


        return svgCode;

    }

    /**
     * Reads the static int field of R.color with this name; any lookup or access failure is logged
     * and yields 0.
     */
    public static int getColorByName(String colorName) {
        try {
            Class<?> resourceClass = R.color.class;
            java.lang.reflect.Field field = resourceClass.getField(colorName);
            return field.getInt(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A new client is built on each call, with 15-second connect, read and write timeouts.
     */
    private static String getSvgFromUrl(String svgUrl) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(svgUrl)
                .build();

        // try-with-resources closes the response after the body has been read; execute() blocks
        // the calling thread.
        try (Response response = client.newCall(request).execute()) {
            Log.e("svgResponse", String.valueOf(response.isSuccessful()));
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            // The body is read fully into one string before the response is closed.
            return response.body().string();
        }
    }
}
