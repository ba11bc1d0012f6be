/*
 * Shows one content item chosen by the "ID_D" intent extra, together with its comments. onCreate
 * applies the saved theme, wires the views, configures the WebView and calls getNode. When
 * getNode's POST succeeds, it fills the title, icon and HTML body, and it starts commentList,
 * which refills the comment RecyclerView. Both requests send cas_id in the JSON body and the saved
 * token as a header. Both hand status 2 to setLogin and status -2 or -3 to setToken, after storing
 * the id or position in a static field of those classes. The views, the comment list and its
 * adapter sit in static fields that these methods and their callbacks share, so the most recently
 * created Detail owns them.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterComments;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.GoTo;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.function.svg;
import com.quatalix.function.visibility;
import com.quatalix.item.BRANCH;
import com.quatalix.item.COMMENT_LIST;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Detail extends baseActivity {
    /**
     * Assigned in onCreate and read by getNode, commentList and every network callback as their
     * Context.
     */
    static public Context context;
    static RecyclerView recyclerViewComment;
    /**
     * Backing list for the comment adapter; commentList clears it and refills it. Being static, it
     * still holds earlier comments until that happens.
     */
    public static List<COMMENT_LIST> itemListCom = new ArrayList<>();
    private static LazyAdapterComments adapterCom;
    static WebView fullWeb;
    static LinearLayout PrelLayout;
    static TextView newsTitle,title;
    static ImageView icon1;
    ImageView shareT,icon;
    static show_connection showConnection;
    static ProgressBar progressBar;
    /**
     * ID is still null when the first comment adapter is built in onCreate; it gets its value from
     * the extras only afterwards.
     */
    String user = null, ID;
    /**
     * Collects title_fa, full_fa and banner from the response; only full_fa is read back, to
     * decide whether to fill the WebView.
     */
    BRANCH node = new BRANCH();

    String ShareLink=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installs a main-thread StrictMode policy that permits every operation, so disk or
        // network work on this thread raises no violations.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);

        // Assigned before the theme checks, because every branch after the first reads the pref
        // through context.
        this.context = this;

        // The theme has to be set before setContentView inflates the layout. Any pref value not
        // listed here falls through to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue"))
            setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme", context).equals("green"))
            setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme", context).equals("yellow-blue"))
            setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme", context).equals("orange"))
            setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme", context).equals("emerald"))
            setTheme(R.style.AppThemeEmerald);
        else
            setTheme(R.style.AppThemeRed);

        setContentView(R.layout.activity_detail);
        this.context = this;

        showConnection = new show_connection(this);
        user = SharedPref.getDefaults("username", this);
        PrelLayout = findViewById(R.id.vrel);
        title = findViewById(R.id.title);
        newsTitle = findViewById(R.id.newsTitle);
        icon= findViewById(R.id.icon);
        icon1= findViewById(R.id.iconNews);
        icon.setVisibility(View.GONE);
        icon1.setVisibility(View.VISIBLE);

        shareT = findViewById(R.id.shareToolbar);
        shareT.setVisibility(View.VISIBLE);



        recyclerViewComment = findViewById(R.id.recyclerComments);
        // One span with orientation 1 (VERTICAL), so the comments form a single vertical column.
        final StaggeredGridLayoutManager layoutManagerCom = new StaggeredGridLayoutManager(1, 1);
        recyclerViewComment.setLayoutManager(layoutManagerCom);
        recyclerViewComment.setNestedScrollingEnabled(false);
        // Lays the comment rows out right to left.
        recyclerViewComment.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Built with ID still null. commentList later replaces this adapter with one that holds
        // the loaded ID.
        adapterCom = new LazyAdapterComments(Detail.this, itemListCom,ID,false);
        recyclerViewComment.setAdapter(adapterCom);

        progressBar = findViewById(R.id.progressBar);
        // Hidden until visibility.setVisibility shows it together with PrelLayout around each
        // request.
        progressBar.setVisibility(View.INVISIBLE);

        fullWeb = findViewById(R.id.fullWeb);

        // JavaScript and DOM storage are enabled so the HTML body from the server can run its
        // scripts. LOAD_CACHE_ELSE_NETWORK serves cached resources even when they are stale, and
        // goes to the network only on a cache miss.
        fullWeb.getSettings().setJavaScriptEnabled(true);
        fullWeb.getSettings().setAllowFileAccess(true);
        fullWeb.getSettings().setPluginState(WebSettings.PluginState.OFF);
        fullWeb.getSettings().setDomStorageEnabled(true);
        fullWeb.getSettings().setAllowContentAccess(true);
        fullWeb.getSettings().setAllowUniversalAccessFromFileURLs(false);
        fullWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        fullWeb.setHorizontalScrollBarEnabled(false);
        fullWeb.setVerticalScrollBarEnabled(false);
        // setAllowFileAccessFromFileURLs exists only from API 16 (JELLY_BEAN), hence the version
        // guard.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            fullWeb.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        fullWeb.getSettings().setAllowFileAccess(true);

        // Without extras no request is made and the screen stays empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If the key is absent, ID is null, and getNode sends the string "null" as the id
            // because of String.valueOf.
            ID = extras.getString("ID_D");
            Log.e("ID_D", String.valueOf(ID));
            getNode(ID);


        }



        // The link is built from ID when the button is tapped, so it uses whatever ID holds at
        // that moment, and is passed to GoTo.shareText.
        shareT.setOnClickListener(view -> {
            ShareLink = "https://portal.example/node/" + ID;
            if (ShareLink != null) {
                GoTo.shareText(Detail.this,ShareLink);
            }
        });

    }

    /**
     * Fetches one item by id and fills the header, icon and body. When offline it shows the
     * connection dialog instead, and that dialog's check button calls getNode again with the same
     * id, so retrying repeats until a connection exists.
     */
    public void getNode(final String id) {

        if (hasConnection.isConnected(context)) {
            // Closes a dialog left open by an earlier offline attempt before the request starts.
            if (showConnection.isShowing())
                showConnection.dismiss();

            // Shows the loading state; each response and error path below hides it again.
            visibility.setVisibility(PrelLayout, progressBar,true);

            Map<String, String> params = new HashMap<String, String>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", String.valueOf(id));
            Log.e("param", String.valueOf(params.toString()));

            JSONObject parameters = new JSONObject(params);
            // The "?t=" timestamp makes every request URL different, so no cached response for an
            // earlier URL is reused.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._Node_View + "?t=" + System.currentTimeMillis(), parameters, response -> {
                try {
                    Log.e("news", String.valueOf(response.toString()));

                    // A missing "status" throws JSONException, which ends in the catch block with
                    // an error toast.
                    int stat = response.getInt("status");
                    String message = "";

                    // "message" is optional; when it is absent, message stays "" and StatusHandler
                    // receives the empty string.
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Status 2 and status -2 or -3 only start setLogin or setToken with code 6 and
                    // the id stored statically; nothing is drawn, although the loading state is
                    // still cleared below.
                    if (stat == 2) {
                        setLogin.id = id;
                        new setLogin().Connect(context, 6);
                    } else if (stat == -2 || stat == -3) {
                        setToken.id = id;
                        new setToken().Connect(context, 6);
                    } else {
                        // Only when StatusHandler accepts the status are the item fields read and
                        // shown.
                        if (StatusHandler.Status(context, PrelLayout, response.getInt("status"), false, message)) {

                            // The comment request starts before any field is parsed, so comments
                            // still load even if a missing title or body key aborts the parsing
                            // below.
                            commentList(0);

                            node.setTitle_fa(response.getString("title_fa"));

                            try {
                                // An icon value containing "svg" is treated as SVG markup, passed
                                // through svg.setSvg, parsed and rendered to a PictureDrawable.
                                // Any other value is treated as an image URL that Picasso loads at
                                // 200x200 with rounded corners. Any exception here, such as a
                                // missing "icon" key or bad SVG, leaves the name drawable.
                                if (response.getString("icon").contains("svg")) {
                                    String svg2 = svg.setSvg(response.getString("icon"));
                                    final SVG svg = SVG.getFromString(svg2);
                                    ((Activity) context).runOnUiThread(() -> {
                                        icon1.setImageDrawable(new PictureDrawable(svg.renderToPicture()));
                                    });
                                } else {
                                    Picasso.with(context)
                                            .load(response.getString("icon"))
                                            .placeholder(R.drawable.name1) //image to display while the image is being loaded
                                            .error(R.drawable.name1) //image to display if there is an error
                                            .resize(200, 200)
                                            .transform(new ImageRoundCorners())
                                            .into(icon1);
                                }
                            } catch (Exception e) {
                                icon1.setImageResource(R.drawable.name);
                            }

                            // newsTitle shows the item's title, while the toolbar title is set to
                            // a fixed label.
                            newsTitle.setText(response.getString("title_fa"));
                            title.setText("جزییات");
                            // getString throws for a missing full_fa or banner, skipping the body
                            // and showing the error toast.
                            node.setFull_fa(response.getString("full_fa"));
                            node.setBanner(response.getString("banner"));

                            // The WebView is filled only when the body is non-empty; otherwise it
                            // keeps its previous content.
                            if (node.getFull_fa() != null && !node.getFull_fa().equals("")) {
                                Log.e("contentlinear","VISIBLE");
                                final String mimeType = "text/html";
                                final String encoding = "UTF-8";
                                // Loads the body with an empty base URL and history URL. The
                                // prepended style scales images, video and iframes to the page
                                // width, forces right-to-left text, and applies the bundled font
                                // from android_res at 14px with double line height. The body is
                                // wrapped in a full-width div.
                                fullWeb.loadDataWithBaseURL(
                                        "",
                                        "" +
                                        "<style>" +
                                        "img,video,iframe {max-width: 100%;width: 100%; max-height:auto; }" +
                                        "@font-face {" +
                                        "font-family: IRANSansWeb;" +
                                        "font-style: normal;" +
                                        "font-weight: normal;" +
                                        "src: url('file:///android_res/font/iransansweb_fanum.ttf');" +
                                        "src: url('file:///android_res/font/iransansweb_fanum.ttf') format('embedded-opentype');/* IE6-8 */" +
                                        "src: url('file:///android_res/font/iransansweb_fanum.ttf') format('woff2');/* FF39+,Chrome36+, Opera24+*/" +
                                        "src: url('file:///android_res/font/iransansweb_fanum.ttf') format('woff');/* FF3.6+, IE9, Chrome6+, Saf5.1+*/" +
                                        "src: url('file:///android_res/font/iransansweb_fanum.ttf') format('truetype');" +
                                        "}" +
                                        "* {" +
                                        "direction: rtl !important;" +
                                        "font-family: 'IRANSansWeb' !important;" +
                                        "font-size: 14px;" +
                                        "line-height: 2;" +
                                        "}" +
                                        "</style>" +
                                        "<div style='width:100%;max-width:100%'>"+node.getFull_fa()+"</div>",
                                        mimeType,
                                        encoding,
                                        "");

                            }
                        }
                    }
                    // Reached after every status branch, so the loader is hidden whether the item
                    // was shown, rejected or handed to login or token refresh.
                    visibility.setVisibility(PrelLayout, progressBar, false);
                } catch (JSONException e) {
                    Log.e("JSONException", String.valueOf(e));
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                    visibility.setVisibility(PrelLayout, progressBar, false);
                }
            }, error -> {
                Log.e("JSONException", String.valueOf(error));
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                visibility.setVisibility(PrelLayout, progressBar, false);

            }) {
                // The token header is read from preferences when Volley sends the request, so a
                // token refreshed before a retry is picked up.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Queued with the tag "32" through the application-wide request queue.
            MyApplication.getInstance(Detail.this).addToRequestQueue(jsObjRequest, "32");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();

                getNode(id);
            });

        }
    }

    /**
     * Takes a View, so it overloads rather than overrides Activity.onBackPressed(); calling it
     * finishes this activity.
     */
    public void onBackPressed(View view) {

        finish();


    }

    /**
     * Picasso Transformation that turns each loaded icon into a copy with rounded corners; key()
     * gives Picasso a constant cache key for the result.
     */
    public class ImageRoundCorners implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {
            // The output has the source's size with an alpha channel, so the area outside the
            // corners can stay transparent. A 200x200 icon yields a 200x200 bitmap with 20 px
            // corner radii.
            Bitmap output = Bitmap.createBitmap(source.getWidth(),
                    source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();

            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            RectF rectF = new RectF(rect);
            final float roundPx = 20;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            // Only the opaque alpha of this colour matters. SRC_IN keeps the source's pixels
            // wherever this rounded mask was drawn and leaves the rest transparent.
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            canvas.drawBitmap(source, rect, rect, paint);
            // Picasso expects the input to be recycled when a transformation returns a different
            // bitmap.
            source.recycle();

            return output;
        }

        @Override
        public String key() {
            // Constant, so every ImageRoundCorners instance maps to the same cache key.
            return "RoundImage";
        }
    }

    /**
     * Loads the comments of the current ID and rebuilds the comment adapter. Parameter a never
     * enters the request; it is only stored as setLogin.position or setToken.position so the login
     * or token flow (code 137) can come back with it. When offline, the dialog's check button
     * repeats the call with the same a.
     */
    public void commentList(int a) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            visibility.setVisibility(PrelLayout, progressBar,true);

            Map<String, String> params = new HashMap<String, String>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            // Uses the ID field rather than a parameter, so it must run after onCreate has read
            // the extras.
            params.put("content2_node_id", ID);

            JSONObject parameters = new JSONObject(params);
            Log.e("comments", String.valueOf(parameters));
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._list_comment_content + "?t=" + System.currentTimeMillis(), parameters, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int stat = response.getInt("status");
                        String message = "";

                        try {
                            message = response.getString("message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (stat == 2) {

                            setLogin.position = a;
                            new setLogin().Connect(context, 137);

                        } else if (stat == -2 || stat == -3) {

                            setToken.position = a;
                            new setToken().Connect(context, 137);

                        } else {
                            if (StatusHandler.Status(context, PrelLayout, response.getInt("status"), false, message)) {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<COMMENT_LIST>>() {
                                }.getType();
                                // The list is cleared before "result" is parsed, so a missing or
                                // malformed array leaves the comment list empty and shows the
                                // error toast.
                                itemListCom.clear();
                                adapterCom.notifyDataSetChanged();
                                List<COMMENT_LIST> list = gson.fromJson(response.getJSONArray("result").toString(), listType);
                                itemListCom.addAll(list);
                                // A fresh adapter over the same list replaces the one from
                                // onCreate, this time with the loaded ID.
                                adapterCom = new LazyAdapterComments(context, itemListCom,ID,false);
                                recyclerViewComment.setAdapter(adapterCom);
                                adapterCom.notifyDataSetChanged();

                            }
                        }
                        visibility.setVisibility(PrelLayout, progressBar, false);
                    } catch (JSONException e) {
                        Log.e("JSONException", String.valueOf(e));
                        show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        visibility.setVisibility(PrelLayout, progressBar, false);
                    }
                }
            }, error -> {
                Log.e("JSONException", String.valueOf(error));
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                visibility.setVisibility(PrelLayout, progressBar, false);

            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Queued with the tag "31".
            MyApplication.getInstance(context).addToRequestQueue(jsObjRequest, "31");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();

                commentList(a);
            });

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Marks the shared baseActivity.hasClick flag on each touch that reaches the activity's
        // own handler.
        baseActivity.hasClick = true;
        return super.onTouchEvent(event);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every touch before the views do, so the flag is set even when a
        // child view consumes the event.
        baseActivity.hasClick = true;
        return super.dispatchTouchEvent(ev);
    }

}
