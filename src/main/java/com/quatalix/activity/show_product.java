/*
 * Shows one product's details. onCreate reads the product id and business node id from the intent
 * and puts them, with the stored cas_id, into a shared params map. getProductView posts that map
 * to the server and fills the title, HTML description, image, like state and store section from
 * the JSON reply. The like button sends the same map plus a type to a second endpoint through
 * connectLike, and the static setReport posts a report to the contact endpoint. Every network path
 * toggles one overlay and progress bar through visibility.setVisibility, and on failure or no
 * connection shows a snackbar whose action repeats the same call. The static layout, progress bar
 * and context are assigned in onCreate, so setReport depends on an instance having been created
 * first.
 */
package com.quatalix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.database.DB;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.visibility;
import com.quatalix.item.ITEM;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields hold views and context of the most recently created instance, so static callers
 * such as setReport act on that screen.
 */
public class show_product extends baseActivity {
    private static DB db;
    /**
     * Passed to StatusHandler.Status from every response handler here; set in onCreate.
     */
    private static Context myContext;
    public static String Id;
    public static LinearLayout linBuy;
    public static MenuItem itemCart;
    /**
     * Shared with the static setReport; this and PrelLayout stay null until onCreate runs.
     */
    private static ProgressBar mainProgressBar;
    private static RelativeLayout PrelLayout;
    public static ITEM item;

    /**
     * Posts a report with the stored user's cas_id, mobile and full name plus the given subject
     * and message; typeValue is sent as type_value with type fixed to store. On an approved status
     * the caller's dialog is dismissed after a toast; on a parse error, a request error or no
     * connection, a snackbar offers to resend with the same arguments.
     */
    public static void setReport(final Dialog dialog, final String typeValue, final Context context, final String subject, final String message) {
        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(PrelLayout, mainProgressBar, true);
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("mobile", SharedPref.getDefaults("mobile", context));
            // Name and family are joined with one space into a single name field.
            params.put("name", SharedPref.getDefaults("name", context) + " " + SharedPref.getDefaults("family", context));
            params.put("subject", subject);
            params.put("message", message);
            params.put("unit", "گزارش تخلف");
            params.put("type", "store");
            params.put("type_value", typeValue);

            JSONObject parameters = new JSONObject(params);
            // No headers are overridden on this request, unlike getProductView, so no token header
            // is sent.
            JsonObjectRequest jsArrayRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._Contact, parameters,
                    response -> {
                        // The overlay is hidden before parsing, so it clears even when parsing
                        // throws.
                        visibility.setVisibility(PrelLayout, mainProgressBar, false);
                        try {
                            int status = response.getInt("status");
                            // The dialog and report fields are copied into setLogin's static
                            // fields before the status is checked, whatever the status turns out
                            // to be.
                            setLogin.dialog = dialog;
                            setLogin.id = typeValue;
                            setLogin.subject = subject;
                            setLogin.message = message;
                            String responseMessage;
                            // A missing message key falls back to an empty string instead of
                            // failing the whole response.
                            try {
                                responseMessage = response.getString("message");

                            } catch (Exception e) {
                                e.printStackTrace();
                                responseMessage = "";
                            }
                            // The toast and dismiss happen only when StatusHandler.Status returns
                            // true for this status and message.
                            if (StatusHandler.Status(myContext, PrelLayout, status, true, responseMessage)) {
                                Toast.makeText(context, "با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            // A missing status key lands here and offers a retry with the same
                            // arguments.
                            snackbar = Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG)
                                    .setActionTextColor(Color.RED)
                                    .setAction(R.string.again, v -> setReport(dialog, typeValue, context, subject, message));
                            snackbar.show();
                        } catch (Exception e) {
                            // Any other exception in the handler is logged before the same retry
                            // snackbar is shown.
                            Log.e("Exception", e.toString());
                            snackbar = Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG)
                                    .setActionTextColor(Color.RED)
                                    .setAction(R.string.again, v -> setReport(dialog, typeValue, context, subject, message));
                            snackbar.show();
                        }

                    },
                    error -> {
                        visibility.setVisibility(PrelLayout, mainProgressBar, false);
                        snackbar = Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG)
                                .setActionTextColor(Color.RED)
                                .setAction(R.string.again, v -> setReport(dialog, typeValue, context, subject, message));
                        snackbar.show();
                    });

            // Queues the request through the application-wide instance with a fixed tag string.
            MyApplication.getInstance(context).addToRequestQueue(jsArrayRequest, "53");
        } else {
            // With no connection nothing is sent; the retry action calls setReport again, which
            // rechecks connectivity.
            snackbar = Snackbar.make(PrelLayout, R.string.disconnect, Snackbar.LENGTH_LONG)
                    .setActionTextColor(Color.RED)
                    .setAction(R.string.again, v -> setReport(dialog, typeValue, context, subject, message));
            snackbar.show();
        }
    }

    TextView title, back3, productTitle, productPrice, countNode, otherBrand, otherPro, buy;
    WebView desc;
    String url;
    String ExId;
    private String unitType, business_node_id;
    Animation zoom;
    ImageView bg, add, remove, instagram, telegram, website, map, mail;
    FloatingActionButton buyIcon, likeFab;
    String ExType = "business", likeText;
    /**
     * One snackbar reference shared by all instances and by the static setReport; each failure
     * path replaces it.
     */
    static Snackbar snackbar;
    /**
     * Request body shared by getProductView and connectLike; filled in onCreate and later extended
     * with a type key by connectLike, so any getProductView call after a like also carries that
     * key.
     */
    final Map<String, String> params = new HashMap<>();
    RecyclerView store_recycler;
    /**
     * Mirrors the server's like state; set from the product reply and after an approved like
     * request.
     */
    Boolean like = false;
    RelativeLayout rel_store;
    TextView badge_factor;
    int position;


    /**
     * Binds views, reads the extras, fills params and queues the product request. The views the
     * response handlers touch (title, desc, bg, likeFab, rel_store) are all bound before
     * getProductView is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_product);

        ImageView icon = findViewById(R.id.icon);

        icon.setImageResource(R.drawable.ic_tasklist);

        title = findViewById(R.id.title);
        title.setText("جزییات محصول");
        PrelLayout = findViewById(R.id.Relayout);
        mainProgressBar = findViewById(R.id.mainprogressBar);
        // The progress bar starts hidden; visibility.setVisibility shows it while a request runs.
        mainProgressBar.setVisibility(View.GONE);

        // Stored statically for StatusHandler and for setReport's response handler.
        myContext = this;

        linBuy = findViewById(R.id.linbuy);
        otherPro = findViewById(R.id.otherpro);
        otherBrand = findViewById(R.id.otherbrand);
        buy = findViewById(R.id.buy1);
        back3 = findViewById(R.id.back3);
        bg = findViewById(R.id.bg);
        // Hidden at start; nothing in this class makes it visible again.
        linBuy.setVisibility(View.GONE);

        desc = findViewById(R.id.desc);
        productTitle = findViewById(R.id.productTitle);
        productPrice = findViewById(R.id.productPrice);
        buyIcon = findViewById(R.id.buySide);
        // Opens newHome with a buySide extra of 1.
        buyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(show_product.this, newHome.class);
                myIntent.putExtra("buySide", "1");
                startActivity(myIntent);
            }
        });
        rel_store = findViewById(R.id.rel_store);
        likeFab = findViewById(R.id.likefab);

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(show_product.this, LinearLayoutManager.VERTICAL, false);
        store_recycler = findViewById(R.id.store_recycler);

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        // A one-column grid for the store list; nested scrolling is off so it scrolls with the
        // page.
        store_recycler.setLayoutManager(mLayoutManager);
        store_recycler.setNestedScrollingEnabled(false);

        LinearLayoutManager mLayoutManagers = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        map = findViewById(R.id.location);
        website = findViewById(R.id.website);
        mail = findViewById(R.id.mail);
        map = findViewById(R.id.location);
        instagram = findViewById(R.id.instagram);
        telegram = findViewById(R.id.telegram);
        countNode = findViewById(R.id.countNode);
        db = new DB(this);


        Bundle extras = getIntent().getExtras();

        // ExId, business_node_id and url are set only when extras are present.
        if (extras != null) {
            ExId = extras.getString("ID_BUS");
            business_node_id = extras.getString("business_node_id");
            url = GlobalVariables._Servername + GlobalVariables._Pro_View;

        }

        // Zoom animation played on the like button when a logged-in user taps it.
        zoom = AnimationUtils.loadAnimation(this, R.anim.zoom_in_out);
        //hide scrollbar for webview
        desc.setVerticalScrollBarEnabled(false);
        desc.setHorizontalScrollBarEnabled(false);

        // The map is filled here, before getProductView, because that method builds the request
        // body from it.
        String cas_id = SharedPref.getDefaults("cas_id", getApplicationContext());
        params.put("cas_id", cas_id);
        params.put("business_node_id", business_node_id);
        params.put("id", ExId);

        getProductView();
        onClickListener();
        add = findViewById(R.id.add);
        remove = findViewById(R.id.remove);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Wires the header back button and the like button.
     */
    private void onClickListener() {
        otherBrand.setOnClickListener(v -> {

        });
        otherPro.setOnClickListener(v -> {

        });
        back3.setOnClickListener(v -> finish());
        buy.setOnClickListener(v -> {

        });
        likeFab.setOnClickListener(view -> {
            boughtTicketList.preventTwoClick(view);

            // The user counts as logged out only when the joined text is exactly null null, which
            // is what string concatenation gives when both stored values are null.
            if (!(SharedPref.getDefaults("name", getApplicationContext()) + " " + SharedPref.getDefaults("family", getApplicationContext())).equals("null null")) {

                likeFab.startAnimation(zoom);

                // Only adding is sent from here: when like is already true the tap just plays the
                // animation, and connectLike is called with no other type in this class.
                if (!like)
                    connectLike("add", getApplicationContext());
            }
            else
                Snackbar.make(PrelLayout, "ابتدا باید وارد حساب کاربری شوید", Snackbar.LENGTH_LONG).show();



        });
    }

    /**
     * Posts params to the product view url with the stored token as a header, then fills the
     * screen from the reply. Every failure, including no connection, shows a retry snackbar that
     * calls this method again.
     */
    public void getProductView() {
        if (hasConnection.isConnected(getApplicationContext())) {
            visibility.setVisibility(PrelLayout, mainProgressBar, true);
            JSONObject parameters = new JSONObject(params);
            Log.e("parametersProduct", parameters.toString());
            JsonObjectRequest jsArrayRequest = new JsonObjectRequest(Request.Method.POST,
                    url, parameters,
                    response -> {

                        try {
                            int status = response.getInt("status");
                            Log.e("res", response.toString());
                            String message;
                            try {
                                message = response.getString("message");

                            } catch (Exception e) {
                                e.printStackTrace();
                                message = "";
                            }
                            // The screen is filled only when StatusHandler.Status approves the
                            // status; otherwise nothing below runs and the overlay is still hidden
                            // at the end.
                            if (StatusHandler.Status(myContext, PrelLayout, status, true, message)) {
                                title.setText(response.getString("title"));
                                productTitle.setText(response.getString("title"));

                                // Reading unit_title makes the key required: if it is absent,
                                // getString throws and the retry snackbar appears.
                                String unitTitle = response.getString("unit_title");

                                // The description is treated as HTML, loaded with empty base and
                                // history urls.
                                desc.loadDataWithBaseURL("", response.getString("description"), "text/html", "UTF-8", "");
                                desc.setVerticalScrollBarEnabled(false);
                                desc.setHorizontalScrollBarEnabled(false);
                                // If reading the icon key or starting the load throws, the logo
                                // drawable is shown instead of a remote image.
                                try {
                                    Picasso.with(getApplicationContext())
                                            .load(response.getString("icon")).noFade().into(bg, new Callback() {
                                        // Both callbacks resume a postponed enter transition, so
                                        // the transition proceeds whether the image loads or
                                        // fails.
                                        @Override
                                        public void onSuccess() {
                                            supportStartPostponedEnterTransition();

                                        }

                                        @Override
                                        public void onError() {
                                            supportStartPostponedEnterTransition();

                                        }
                                    });
                                } catch (Exception e) {
                                    bg.setImageResource(R.drawable.logo);
                                }

                                // Only the exact string t counts as liked; any other value, such
                                // as f, sets like to false and shows the plain icon.
                                if (response.getString("like").equals( "t")) {
                                    like = true;
                                    likeFab.setImageResource(R.drawable.ic_like_green);
                                } else {
                                    like = false;
                                    likeFab.setImageResource(R.drawable.ic_like);
                                }


                                // A TypeToken is needed because Gson cannot see the List element
                                // type through generic erasure.
                                Type type = new TypeToken<List<ITEM>>() {
                                }.getType();
                                List<ITEM> sans = new Gson().fromJson(response.getJSONArray("store").toString(), type);

                                // An empty store array hides the store section; a non-empty one
                                // leaves it as laid out.
                                if (sans.size()==0)
                                    rel_store.setVisibility(View.GONE);


                            }
                        } catch (JSONException e) {
                            // Covers any missing key among status, title, unit_title, description,
                            // like and store, offering a fresh request.
                            snackbar = Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG)
                                    .setActionTextColor(Color.RED)
                                    .setAction(R.string.again, v -> getProductView());
                            snackbar.show();
                        } catch (Exception e) {
                            snackbar = Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG)
                                    .setActionTextColor(Color.RED)
                                    .setAction(R.string.again, v -> getProductView());
                            snackbar.show();
                        }
                        // Runs after the success path and both catch paths, so the overlay clears
                        // once the handler finishes.
                        visibility.setVisibility(PrelLayout, mainProgressBar, false);
                    },
                    error -> {
                        visibility.setVisibility(PrelLayout, mainProgressBar, false);
                        snackbar = Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG)
                                .setActionTextColor(Color.RED)
                                .setAction(R.string.again, v -> getProductView());
                        snackbar.show();
                    }) {
                // Sends the stored token as a header; the body still comes from the params field.
                @Override
                public Map<String, String> getHeaders() {
                    // This local map holds headers only and hides the field of the same name.
                    Map<String, String> params = new HashMap<>();

                    params.put("token", SharedPref.getDefaults("token", show_product.this));

                    return params;
                }
            };
            MyApplication.getInstance(getApplicationContext()).addToRequestQueue(jsArrayRequest, "43");
        } else {
            snackbar = Snackbar.make(PrelLayout, R.string.disconnect, Snackbar.LENGTH_LONG)
                    .setActionTextColor(Color.RED)
                    .setAction(R.string.again, v -> getProductView());
            snackbar.show();

        }
    }

    /**
     * Posts params plus the given type to the like endpoint. On an approved status, add sets like
     * to true with the green icon and any other type sets it to false with the plain icon, each
     * followed by a confirming snackbar.
     */
    public void connectLike(final String type, Context context) {
        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(PrelLayout, mainProgressBar, true);
            // Writes into the shared field map, so the type stays in params for later requests
            // from this instance.
            params.put("type", type);
            JSONObject parameters = new JSONObject(params);
            JsonObjectRequest jsArrayRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._Pro_Like, parameters,
                    response -> {
                        visibility.setVisibility(PrelLayout, mainProgressBar, false);
                        try {
                            int status = response.getInt("status");
                            // Copies the type into setLogin's static field before the status is
                            // checked.
                            setLogin.type = type;
                            String message;
                            try {
                                message = response.getString("message");

                            } catch (Exception e) {
                                e.printStackTrace();
                                message = "";
                            }
                            if (StatusHandler.Status(myContext, PrelLayout, status, true, message)) {
                                if (type.equals("add")) {
                                    like = true;
                                    likeText = "به علاقمندی ها اضافه شد";
                                    likeFab.setImageResource(R.drawable.ic_like_green);
                                } else {
                                    like = false;
                                    likeText = "از علاقمندی ها حذف شد";
                                    likeFab.setImageResource(R.drawable.ic_like);
                                }
                                Snackbar.make(PrelLayout, likeText, Snackbar.LENGTH_LONG).show();
                            } else {
                                snackbar = Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG)
                                        .setActionTextColor(Color.RED)
                                        .setAction(R.string.again, v -> connectLike(type, context));
                                snackbar.show();
                            }

                        } catch (JSONException e) {
                            // A missing status key lands here with the same retry action.
                            snackbar = Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG)
                                    .setActionTextColor(Color.RED)
                                    .setAction(R.string.again, v -> connectLike(type, context));
                            snackbar.show();
                        }
                    },
                    error -> {
                        visibility.setVisibility(PrelLayout, mainProgressBar, false);
                        snackbar = Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG)
                                .setActionTextColor(Color.RED)
                                .setAction(R.string.again, v -> connectLike(type, context));
                        snackbar.show();
                    });

            // Queued with this activity as context, unlike setReport, which uses the context it is
            // given.
            MyApplication.getInstance(this).addToRequestQueue(jsArrayRequest, "65");
        } else {
            snackbar = Snackbar.make(PrelLayout, R.string.disconnect, Snackbar.LENGTH_LONG)
                    .setActionTextColor(Color.RED)
                    .setAction(R.string.again, v -> connectLike(type, context));
            snackbar.show();
        }
    }



    /**
     * The first back-key event goes to onBackPressed and is consumed; repeated events from a held
     * key and all other keys take the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Log.d("CDA", "onKeyDown Called");
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


        // finish follows the inherited back handling, so the screen closes after it.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs setBuyCountNew each time the activity returns to the foreground.
        setBuyCountNew();
    }

    public void setBuyCountNew() {
    }
}
