/*
 * Runs the start-up screen: it applies the stored colour theme, makes sure the app holds a server
 * token and a push registration id, and then posts a load request. The load response fills shared
 * preferences with navigation, ads, map settings, theme and feature flags, and decides which
 * screen comes next. Steps hand values to each other mostly through SharedPref keys: getToken
 * stores "token", which every later request sends as a header; login, ConnectVerify and
 * ConnectVerifyEmail store "cas_id", which getProfile reads before writing the user profile and
 * opening newHome. Deep links and notification extras can open another screen straight from
 * onCreate; the stay and setLoad flags record this so later callbacks do not navigate again.
 */
package com.quatalix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.quatalix.R;
import com.quatalix.function.Devices;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.Version;
import com.quatalix.function.hasConnection;
import com.quatalix.function.selectlanguage;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.function.show_vpn_connect;
import com.quatalix.function.visibility;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose static view and context fields are shared with its Volley callbacks and with the
 * static SendCrash, so every network step reaches the views of the most recently created Splash.
 */
public class Splash extends Activity {

    /**
     * Static view references are overwritten on each onCreate; callbacks from an older instance
     * therefore update the newest instance's views.
     */
    private static TextView update;
    private static ProgressBar progressBar;
    /**
     * Set in onCreate and used as the Context for preference reads and writes in all request
     * callbacks.
     */
    private static Context context;
    /**
     * Only SendCrash reads this, to start the error screen without holding an Activity of its own.
     */
    private static Activity activity;
    /**
     * Passed with progressBar to visibility.setVisibility and to StatusHandler.Status while
     * requests are running.
     */
    private static RelativeLayout rel;
    /**
     * True when the launching URI did not contain "cas_id"; Load reads it only in the branch where
     * the response carries version numbers, and there it skips all start-page handling.
     */
    boolean hasData = false;
    /**
     * Start-page code read from the "startpage" preference in onCreate; Load's delayed switch maps
     * it to a screen, for example "f" to IntroSlider and "vl" to LoginOnce.
     */
    private String aBuffer;
    /**
     * Push registration token returned by Firebase; it is also saved under "register_id", and
     * requests read it from there, not from this field.
     */
    private String register_id;
    /**
     * Cleared when a launching URI is handed to Move_Intent; getProfile and Load then update
     * preferences but open no screen.
     */
    private boolean setLoad = true;
    /**
     * Cleared whenever onCreate has already started another screen from the intent data or
     * notification extras, so the final URI block does not run.
     */
    private Boolean stay = true;
    /**
     * No-connection dialog; its check button dismisses it and retries the step that failed, either
     * login or getToken.
     */
    private static show_connection showConnection;


    /**
     * Builds the screen, fixes theme, locale and thread policy, starts the token or load request,
     * and then routes any deep link or notification extras. setTheme must run before
     * setContentView, or the layout is inflated with the manifest theme. The network request is
     * queued before the views below are looked up; its response is delivered later on the main
     * thread, after onCreate has returned. Example: with no stored token, getToken posts first,
     * its response calls Load, and Load decides the next screen.
     */
    @SuppressLint("RestrictedApi")
    @SuppressWarnings({"deprecation"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the splash to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // An empty stored theme gives emerald, and any non-empty value not listed below gives red.
        // For example, "purple" applies AppThemeRed.
        if(!SharedPref.getDefaults("theme",this).equals("")) {
            if (SharedPref.getDefaults("theme", this).equals("blue")) {
                setTheme(R.style.AppThemenormal);
            } else if (SharedPref.getDefaults("theme", this).equals("green")) {
                setTheme(R.style.AppThemeGreen);
            } else if (SharedPref.getDefaults("theme", this).equals("yellow-blue")) {
                setTheme(R.style.AppThemeYellowBlue);
            } else if (SharedPref.getDefaults("theme", this).equals("orange")) {
                setTheme(R.style.AppThemeOrange);
            } else if (SharedPref.getDefaults("theme", this).equals("emerald")) {
                setTheme(R.style.AppThemeEmerald);
            }  else  {
                setTheme(R.style.AppThemeRed);
            }
        }else{
            // On the very first launch the theme preference is still empty, so emerald is used
            // even though the first-run block below writes "green".
            setTheme(R.style.AppThemeEmerald);
        }

        // Inflated only after setTheme, so theme attributes in the layout resolve against the
        // chosen style.
        setContentView(R.layout.splashscreen1);
        // Must be assigned before any request is queued, because every callback reads these static
        // fields.
        context = this;
        activity = this;
        // Created here so login and getToken can test isShowing() without a null check.
        showConnection = new show_connection(this);

        // Forces the "fa" locale before any text is shown.
        selectlanguage.setLocale(this, "fa");

        // permitAll turns off StrictMode checks on this thread, so network or disk work on the
        // main thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Asks Firebase for an instance id only when none has been saved yet, so the listener
        // below runs at most once per missing id.
        if (SharedPref.getDefaults("register_id", context) == null || SharedPref.getDefaults("register_id", context).equals("")) {
            // Runs asynchronously. On success it saves the token and, if no load has yet succeeded
            // and an app token is already stored, starts Load so the server receives the new
            // register_id.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) return;
                if (task.getResult() != null) {
                    register_id = task.getResult().getToken();
                    SharedPref.setDefaults("register_id", register_id, Splash.this);
                    // isLoad becomes true only after a load response with status 8, so this call
                    // fills in for a load that ran, or is still running, without a register_id.
                    if (!isLoad && !SharedPref.getDefaults("token", context).equals("")) {
                        Load(context);
                    }
                }
                // Runs for every successful task, even when getResult() is null.
                SharedPref.isFirsttime(Splash.this);
            });
            // Subscribes to a fixed messaging topic; the completion result is evaluated and then
            // discarded.
            FirebaseMessaging.getInstance().subscribeToTopic("quatalix").addOnCompleteListener(task -> task.isSuccessful());
        }

        // First-run defaults. Load later overwrites several of them (hasNav, lat, lng, theme,
        // hasRegister) with server values.
        if (SharedPref.isFirst(this)) {
            SharedPref.setDefaults("hasNav", "t", context);
            SharedPref.setDefaults("sso", "f", context);
            SharedPref.setDefaults("startpage", "f", this);
            // Default map coordinates, kept until a successful load stores maps.lat and maps.lng.
            SharedPref.setDefaults("lat", "33.2273955", this);
            SharedPref.setDefaults("lng", "50.3188914", this);
            SharedPref.setDefaults("isOnce", "f", Splash.this);
            SharedPref.setDefaults("appType", "faragard", this);
            SharedPref.setDefaults("theme","green",this);
            SharedPref.setDefaults("hasRegister", "t", this);
            SharedPref.setDefaults("widget_project", "t", this);
        }

        // Rewritten on every start, so each request sends the current software identifier and the
        // installed version code.
        SharedPref.setDefaults("software", "faragard", this);
        SharedPref.setDefaults("version", String.valueOf(Version.getVersionCode(this)), this);


        // Three outcomes: an active VPN shows only the VPN dialog and sends no request; a missing
        // token runs getToken, whose success calls Load; otherwise Load runs at once.
        boolean isVPNConnected = checkVPNStatus();
        if (isVPNConnected) {
            new show_vpn_connect(context).show();
        } else if ((SharedPref.getDefaults("token", this) == null) ||
                (SharedPref.getDefaults("token", this).equals(""))) {
            getToken();
        } else {
            // Checks the VPN state again at this point and shows a toast instead of loading while
            // one is active.
            if (checkVPNStatus())
                show_toast.show(context, "کاربر گرامی!",
                        "جهت ورود به برنامه,\u200cلطفا فیلتر شکن خود را خاموش کنید.", Toast.LENGTH_LONG);
            else
                Load(context);
        }


        // The two arrays are paired by index, so colorValues must be at least as long as
        // colorNames or the loop below throws ArrayIndexOutOfBoundsException.
        String[] colorNames = getResources().getStringArray(R.array.colorNames);
        String[] colorValues = getResources().getStringArray(R.array.colorValues);


        // Replaced on each onCreate. Keys are lowercased, so a name "Red" is looked up as "red".
        GlobalVariables.colorMap = new HashMap<>();


        for (int i = 0; i < colorNames.length; i++) {
            GlobalVariables.colorMap.put(colorNames[i].toLowerCase(), colorValues[i]);
        }

        TextView ver = findViewById(R.id.version);

        // A missing package only logs a stack trace, and the version label stays as in the layout.
        try {
            PackageInfo pInfo = Splash.this.getPackageManager().getPackageInfo(Splash.this.getPackageName(), 0);
            String version_name = pInfo.versionName;

            if (ver != null && version_name != null) {
                // Example: versionName "2.4" shows " ver : 2.4".
                ver.setText(" ver : " + version_name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Read after the request was queued; the response arrives after onCreate returns, so Load
        // sees this value.
        aBuffer = SharedPref.getDefaults("startpage", this);

        // These lookups come after getToken or Load may already have run; getToken's offline path
        // can therefore run before them, which is why it null-checks progressBar and update.
        progressBar = findViewById(R.id.progressBar);
          update = findViewById(R.id.update);

        rel = findViewById(R.id.rel);
        // A URI in the intent means a deep link. Splash hands it to Move_Intent, clears stay and
        // setLoad so that later load and profile callbacks open nothing, and finishes.
        if (getIntent().getData() != null) {
            Uri dataCas_id = getIntent().getData();
            Log.e("dataCas_id", String.valueOf(dataCas_id));
            if (dataCas_id != null) {
                stay = false;
                setLoad = false;
                // Links containing "cas_id" go to Move_Intent with mode 1 and no link. Any other
                // link sets hasData and passes the full URI, its scheme and its host with mode 2.
                if (dataCas_id.toString().contains("cas_id")) {
                    new Move_Intent(activity, "cas_id", null, null, 1, false, null, null, null);
                } else {
                    hasData = true;
                    new Move_Intent(Splash.this, String.valueOf(dataCas_id), dataCas_id.getScheme(), dataCas_id.getHost(),
                            2, true, null, "", "");
                }
                finish();
            }
        }


        // Notification extras: "link" is routed only when a cas_id is stored; without one, only
        // "page_value" is used, and it is forwarded to Login.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String pageview = extras.getString("page_value");
                String link = extras.getString("link");

                // A stored cas_id is treated as a logged-in user, so the link can open an inner
                // screen directly.
                if (!SharedPref.getDefaults("cas_id", this).equals("")) {
                    if (link != null) {
                        // messages/..., list/... and form/... are named by their first two segments
                        String[] arrLink = link.split("(?<!^(?:messages|list|form))/");
                        // Example splits: "messages/view/42" gives ["messages/view","42"],
                        // "list/view/5" gives ["list/view","5"], "cartable/view/7" gives
                        // ["cartable","view","7"], and "widget" gives ["widget"]. A first part not
                        // listed below leaves stay true and opens nothing.
                        switch (arrLink[0]) {
                            case "widget":
                                stay = false;
                                Intent intent0 = new Intent(this, newHome.class);
                                intent0.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent0);
                                finish();
                                break;
                            // arrLink[1] must be an integer. "messages/view" with no id, or a
                            // non-numeric id, throws, and the outer catch only logs it.
                            case "messages/view":
                                stay = false;
                                Intent intent1 = new Intent(this, notificationActivity.class);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent1.putExtra("ID_D", Integer.valueOf(arrLink[1]));
                                startActivity(intent1);
                                finish();
                                break;
                            case "messages/list":
                                stay = false;
                                Intent intent2 = new Intent(this, notificationActivity.class);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent2);
                                finish();
                                break;
                            // "list/view" and "form/list" both open formList, and both pass the id
                            // only when a second part exists.
                            case "list/view":
                                stay = false;
                                Intent intent3 = new Intent(this, formList.class);
                                intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                if (arrLink.length > 1) {
                                    intent3.putExtra("id", arrLink[1]);
                                }
                                startActivity(intent3);
                                finish();
                                break;
                            case "form/list":
                                stay = false;
                                Intent intent4 = new Intent(this, formList.class);
                                intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                if (arrLink.length > 1) {
                                    intent4.putExtra("id", arrLink[1]);
                                }
                                startActivity(intent4);
                                finish();
                                break;
                            case "form/view":
                                stay = false;
                                Intent intent = new Intent(this, formView.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                if (arrLink.length > 1) {
                                    intent.putExtra("id", arrLink[1]);
                                }
                                startActivity(intent);
                                finish();
                                break;
                            // Opens servicelist with fromnotif set, so that screen can tell it was
                            // reached from a notification.
                            case "update":
                                stay = false;
                                Intent intent5 = new Intent(this, servicelist.class);
                                intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent5.putExtra("fromnotif", true);
                                startActivity(intent5);
                                finish();
                                break;
                            // Sets stay false even when no screen opens, for example
                            // "cartable/list". Unlike the other cases it does not call finish(),
                            // so Splash stays beneath the opened screen.
                            case "cartable":
                                stay = false;
                                if (arrLink.length > 1 && arrLink[1].equals("view")) {
                                    // Two parts ("cartable/view") open newKartableActivity with
                                    // param "completed"; three parts ("cartable/view/7") open
                                    // proceed with code "7".
                                    if(arrLink.length==2) {
                                        Intent i = new Intent(this, newKartableActivity.class);
                                        i.putExtra("param", "completed");
                                        if (arrLink.length > 2)
                                            i.putExtra("form_id", arrLink[2]);
                                        i.putExtra("pic", "");
                                        startActivity(i);
                                    }else if(arrLink.length==3) {
                                        Intent i = new Intent(this, proceed.class);
                                        i.putExtra("click", "1");
                                        i.putExtra("code", arrLink[2]);
                                        startActivity(i);
                                    }
                                }
                                break;
                        }
                    }
                } else {
                    // Without a stored cas_id a notification link is ignored; only a page_value
                    // leads to Login.
                    if (pageview != null) {
                        stay = false;
                        Intent intent0 = new Intent(this, Login.class);
                        intent0.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent0.putExtra("page_value", pageview);
                        startActivity(intent0);
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            // Any routing exception is logged and onCreate continues with the plain URI check
            // below.
            Log.e("Exception", e.toString());
        }

      Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        if (data != null && stay) {   // not when the link was opened above
            // Handles the URI only while stay is still true. cas_id links use mode 1 with no link,
            // as above; other links pass the full URI string in mode 1, not in mode 2 with scheme
            // and host as the earlier block does.
            if (data.toString().contains("cas_id")) {
                new Move_Intent(activity, "cas_id", null, null, 1, false, null, null, null);
            } else {
                hasData = true;
                new Move_Intent(activity, String.valueOf(data), null, null, 1, false, null, null, null);
            }
        }


    }

    /**
     * Opens the error screen with the crash logs and then ends the process at once with
     * System.exit(0). The passed context only builds the Intent; the static activity starts it, so
     * a Splash must have been created first or this throws NullPointerException.
     */
    public static void SendCrash(Context context, String logs) {
        Intent intent = new Intent(context, error.class);
        intent.putExtra("isCrash", 1);
        intent.putExtra("logs", logs);
        activity.startActivity(intent);
        System.exit(0);
    }


    /**
     * Logs in again with the stored username, device and password. A success stores cas_id and,
     * unless Version marks the app "USELESS", continues to getProfile. Status 26 and a failed
     * StatusHandler check both clear the stored user and open newHome. Statuses -2 and -3 go to
     * setToken.Connect with 209.
     */
    public void login() {
        // Offline, the else branch shows the connection dialog once; its button calls login again.
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) showConnection.dismiss();
            progressBar.setVisibility(View.VISIBLE);
            update.setVisibility(View.VISIBLE);

            // Post params to be sent to the server
            Map<String, String> params = new HashMap<>();
            String username = SharedPref.getDefaults("username", context);
            String Hardware = SharedPref.getDefaults("device", context);
            String password = SharedPref.getDefaults("pass", context);


            params.put("username", username);
            params.put("hardware", Hardware);
            params.put("password", password);
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", context));
            params.put("software_ver", SharedPref.getDefaults("version", context));
            params.put("register_id", SharedPref.getDefaults("register_id", context));

            // Both objects are built from the same map. Only the logged copy drops the password,
            // so the request body still carries it.
            JSONObject parameters = new JSONObject(params);
            JSONObject loggedParameters = new JSONObject(params);
            loggedParameters.remove("password");
            Log.e("parameters1", String.valueOf(loggedParameters));


            // The "t" query value is the current time in milliseconds, so each request URL
            // differs.
            JsonObjectRequest login = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/login?t="+ System.currentTimeMillis(), parameters,
                    response -> {
                        try {
                            progressBar.setVisibility(View.GONE);
                            update.setVisibility(View.GONE);

                            // A missing or non-numeric status throws JSONException, which only
                            // hides the progress views.
                            int status = response.getInt("status");
                            Log.e("result", String.valueOf(response));
                            String message = "";
                            try {
                                // Missing "message" leaves an empty string, which is passed to
                                // StatusHandler.
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // -2 and -3 skip all other handling and pass 209 to setToken.Connect.
                            if(status==-2 || status==-3){
                                new setToken().Connect(context,209);
                            }else{
                            // Status 26 clears the user fields and keeps "startpage"; the failure
                            // branch below also resets "startpage" to "f".
                            if (status == 26) {
                                SharedPref.setDefaults("cas_id", null, context);
                                SharedPref.setDefaults("name", "", context);
                                SharedPref.setDefaults("family", "", context);
                                SharedPref.setDefaults("username", "", context);
                                SharedPref.setDefaults("userCash", "", context);
                                SharedPref.setDefaults("save_pic", "", context);
                                SharedPref.setDefaults("isOnce", "f", context);
                                Intent I = new Intent(context, newHome.class);
                                ((Activity) context).startActivity(I);
                            } else {

                                // StatusHandler.Status decides success from the status code, with
                                // false as its fourth argument here, where the other callers pass
                                // true.
                                if (StatusHandler.Status(context, rel, status, false, message)) {
                                    SharedPref.setDefaults("cas_id", response.getString("cas_id"), context);
                                    SharedPref.setDefaults("isOnce", "f", context);

                                    String current = response.getString("current");
                                    String updateUrl = response.getString("obsolete");

                                    // The version fields are first read as strings, because a JSON
                                    // null reads as "null"; only when both are real values are
                                    // they read again as ints.
                                    if (!current.equals("") && !updateUrl.equals("") && !current.equals("null") && !updateUrl.equals("null")) {
                                        Version vs = new Version();
                                        // A non-numeric "current" or "obsolete" throws
                                        // JSONException here, so getProfile is never called and
                                        // only the progress views are hidden.
                                        vs.CheckVersion(context, response.getInt("current"), response.getInt("obsolete"), response.getString("updateUrl"));
                                        // Any STATUS other than "USELESS" continues to the profile
                                        // fetch; "USELESS" stops the flow on this screen.
                                        if (!vs.STATUS.equals("USELESS")) {
                                            getProfile();
                                        }
                                    } else {
                                        getProfile();
                                    }

                                }else {
                                    // A failed login clears the session and the start page, so the
                                    // next start opens the intro ("f").
                                    SharedPref.setDefaults("cas_id", null, context);
                                    SharedPref.setDefaults("startpage", "f", context);
                                    SharedPref.setDefaults("name", "", context);
                                    SharedPref.setDefaults("family", "", context);
                                    SharedPref.setDefaults("username", "", context);
                                    SharedPref.setDefaults("userCash", "", context);
                                    SharedPref.setDefaults("save_pic", "", context);
                                    SharedPref.setDefaults("isOnce", "f", context);

                                    Intent I = new Intent(context, newHome.class);
                                    ((Activity) context).startActivity(I);
                                }

                            }}

                        } catch (JSONException e) {
                            progressBar.setVisibility(View.GONE);
                            update.setVisibility(View.GONE);
                        }

                    }, error -> {
                // Handle error
                progressBar.setVisibility(View.GONE);
                update.setVisibility(View.GONE);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Queued with the string tag "107"; getToken uses the same tag.
            MyApplication.getInstance(context).addToRequestQueue(login, "107");
        } else {
            // The dialog is recreated only when it is not showing, so repeated offline attempts do
            // not stack dialogs.
            if (!showConnection.isShowing()) {
                showConnection = new show_connection(context);
                showConnection.show();
                showConnection.check.setOnClickListener(view -> {
                    showConnection.dismiss();
                    login();

                });
            }
                // These fields may still be null when this runs from onCreate before the view
                // lookups, which is why each is checked.
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                if (update != null) update.setVisibility(View.GONE);

        }
    }

    /**
     * Fetches the profile for the stored cas_id, copies its fields into preferences, and when
     * setLoad is true finishes Splash and opens newHome. Fields are written in order, so a missing
     * key throws midway: earlier keys stay written, later ones do not, a toast appears and nothing
     * opens. Offline, the retry button runs login, not getProfile, so the whole login is repeated.
     */
    public void getProfile() {
        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(rel, progressBar, true);
            Map<String, String> params = new HashMap<>();
            String cas_id = SharedPref.getDefaults("cas_id", context);
            params.put("cas_id", cas_id);
            JSONObject p = new JSONObject(params);
            Log.e("p", p.toString());

            JsonObjectRequest addJsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._profile_view+ "?t="+ System.currentTimeMillis(), p,
                    response -> {
                        visibility.setVisibility(rel, progressBar, false);
                        try {
                            int status = response.getInt("status");
                            String message="";
                            try{ message=response.getString("message");
                            }catch (Exception e){e.printStackTrace();}

                            Log.e("res", response.toString());

                            // -2 and -3 pass 210 to setToken.Connect and write no profile fields.
                            if(status==-2 || status==-3){
                                new setToken().Connect(context,210);
                            }else {

                                // Inside the lambda, this is the Splash instance, the same object
                                // as the static context.
                                if (StatusHandler.Status(this, rel, status, true, message)) {

                                    SharedPref.setDefaults("device", Devices.getDeviceName(), context);
                                    SharedPref.setDefaults("mobile", response.getString("mobile"), context);
                                    SharedPref.setDefaults("save_pic", response.getString("pic_personal"), context);
                                    SharedPref.setDefaults("device", Devices.getDeviceName(), context);
                                    SharedPref.setDefaults("mobile", response.getString("mobile"), context);
                                    SharedPref.setDefaults("save_pic", response.getString("pic_personal"), context);
                                    SharedPref.setDefaults("city", response.getString("city"), context);
                                    SharedPref.setDefaults("email", response.getString("email"), context);
                                    SharedPref.setDefaults("sharing_code", response.getString("sharing_code"), context);
                                    SharedPref.setDefaults("gender_name", response.getString("gender_name"), context);
                                    SharedPref.setDefaults("gender", response.getString("gender"), context);
                                    SharedPref.setDefaults("userCash", response.getString("price"), Splash.context);
                                    SharedPref.setDefaults("groups_title", response.getString("groups_title"), context);
                                    SharedPref.setDefaults("groups_alias", response.getString("groups_alias"), context);
                                    SharedPref.setDefaults("groups_all", response.getString("groups_all"), context);
                                    SharedPref.setDefaults("charts_all", response.getString("charts_all"), context);
                                    SharedPref.setDefaults("charts_id", response.getString("charts_id"), context);
                                    SharedPref.setDefaults("users_id", response.getString("users_id"), context);
                                    SharedPref.setDefaults("groups_id", response.getString("groups_id"), context);
                                    SharedPref.setDefaults("tel", response.getString("tel"), context);
                                    SharedPref.setDefaults("zipcode", response.getString("zipcode"), context);
                                    // Stored as "user_type" from the response field "type".
                                    SharedPref.setDefaults("user_type", response.getString("type"), context);


                                    // supervisor and geographic_coordinates are read from this
                                    // nested object; if "facilities" is missing, none of the
                                    // fields from here on is stored.
                                    JSONObject facilities = response.getJSONObject("facilities");

                                    SharedPref.setDefaults("supervisor", facilities.getString("supervisor"), context);
                                    SharedPref.setDefaults("geographic_coordinates", facilities.getString("geographic_coordinates"), context);

                                    SharedPref.setDefaults("rating", response.getString("rating"), context);
                                    SharedPref.setDefaults("address", response.getString("address"), context);
                                    SharedPref.setDefaults("name", response.getString("name"), context);
                                    SharedPref.setDefaults("family", response.getString("family"), context);
                                    SharedPref.setDefaults("national_code", response.getString("national_code"), context);
                                    SharedPref.setDefaults("birthdate", response.getString("birthdate"), context);

                                    SharedPref.setDefaults("alias", response.getString("alias"), context);
                                    SharedPref.setDefaults("level", response.getString("level"), context);

                                    // False after a deep link was handed off, so the profile is
                                    // saved without opening a second screen.
                                    if (setLoad) {
                                        Intent intent = new Intent(context, newHome.class);
                                        ((Activity) context).finish();
                                        ((Activity) context).startActivity(intent);
                                    }

                                } else {
                                    // Hides the progress views, which are already hidden at the
                                    // start of the callback.
                                    visibility.setVisibility(rel, progressBar, false);
                                }

                            }

                        } catch (JSONException e) {
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), Toast.LENGTH_LONG);
                        }

                    }, error -> {
                visibility.setVisibility(rel, progressBar, false);
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), Toast.LENGTH_LONG);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Adding request to request queue
            MyApplication.getInstance(context).addToRequestQueue(addJsonObjRequest, "108");
        } else {
            // Offline: hides progress and shows the connection dialog; its button calls login.
            visibility.setVisibility(rel, progressBar, false);
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                login();
            });
        }
    }

    /**
     * Verifies a phone login by posting the stored mobile and the code kept under "pass". On
     * success it sets isOnce to "t", stores username, pass and cas_id, and calls getProfile.
     * Offline it only shows a toast, with no retry.
     */
    public void ConnectVerify() {

        @SuppressLint("HardwareIds") String mobile = SharedPref.getDefaults("mobile", context);

        @SuppressLint("HardwareIds") String Hardware = SharedPref.getDefaults("device", context);

        @SuppressLint("HardwareIds") String code = SharedPref.getDefaults("pass", context);


        try {
            // getCurrentFocus() may be null; requireNonNull then throws, and the empty catch
            // ignores it, so the keyboard is only hidden when a view has focus.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ignored) {
        }

        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(rel, progressBar, true);
            // Post params to be sent to the server
            Map<String, String> params = new HashMap<>();

            params.put("code", code);
            params.put("mobile", mobile);
            params.put("hardware", Hardware);
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", context));
            params.put("software_ver", SharedPref.getDefaults("version", context));
            params.put("ip", "");
            params.put("register_id", SharedPref.getDefaults("register_id", context));
            JSONObject parameters = new JSONObject(params);
            // Only the logged copy drops the code; the request body still carries it.
            JSONObject loggedParameters = new JSONObject(params);
            loggedParameters.remove("code");
            Log.e("parameters", loggedParameters.toString());

            JsonObjectRequest addJsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/login/vreify?t="+ System.currentTimeMillis(), parameters,
                    response -> {
                        visibility.setVisibility(rel, progressBar, false);
                        try {
                            int status = response.getInt("status");
                            Log.e("res", response.toString());
                            String message="";
                            try{ message=response.getString("message");
                            }catch (Exception e){e.printStackTrace();}

                            // -2 and -3 pass 211 to setToken.Connect.
                            if(status==-2 || status==-3){
                                new setToken().Connect(context,211);
                            }else {
                                if (status == 26) {
                                    SharedPref.setDefaults("cas_id", null, context);
                                    SharedPref.setDefaults("name", "", context);
                                    SharedPref.setDefaults("family", "", context);
                                    SharedPref.setDefaults("username", "", context);
                                    SharedPref.setDefaults("userCash", "", context);
                                    SharedPref.setDefaults("save_pic", "", context);
                                    SharedPref.setDefaults("isOnce", "f", context);
                                    Intent I = new Intent(context, newHome.class);
                                    ((Activity) context).startActivity(I);
                                } else {

                                    // StatusHandler decides success. On failure nothing further
                                    // happens here beyond the progress views already being hidden.
                                    if (StatusHandler.Status(context, rel, status, true, message)) {
                                        SharedPref.setDefaults("isOnce", "t", context);
                                        // The mobile number becomes the username, so the next
                                        // start with start page "h" passes the username check in
                                        // Load.
                                        SharedPref.setDefaults("username", mobile, context);
                                        SharedPref.setDefaults("pass", code, context);
                                        SharedPref.setDefaults("cas_id", response.getString("cas_id"), context);

                                        getProfile();
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), Toast.LENGTH_LONG);
                        }

                    }, error -> {
                // Handle error
                visibility.setVisibility(rel, progressBar, false);
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), Toast.LENGTH_LONG);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Adding request to request queue
            MyApplication.getInstance(context).addToRequestQueue(addJsonObjRequest, "109");
        } else {
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), Toast.LENGTH_LONG);
        }
    }

    /**
     * Email counterpart of ConnectVerify. It sends the stored username as email and the current
     * device name as hardware, and shows no progress views. Only status 8 stores cas_id and
     * continues to getProfile, status 26 clears the user, and -2 or -3 pass 195 to
     * setToken.Connect. Any other status does nothing.
     */
    public void ConnectVerifyEmail() {


        if (hasConnection.isConnected(context)) {
            // Post params to be sent to the server
            Map<String, String> params = new HashMap<>();

            params.put("code", SharedPref.getDefaults("pass", context));
            params.put("email", SharedPref.getDefaults("username", context));
            params.put("hardware", Devices.getDeviceName());
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", context));
            params.put("software_ver", SharedPref.getDefaults("version", context));
            params.put("ip", "");
            params.put("register_id", SharedPref.getDefaults("register_id", context));
            JSONObject parameters = new JSONObject(params);
            JSONObject loggedParameters = new JSONObject(params);
            loggedParameters.remove("code");
            Log.e("parameters", loggedParameters.toString());

            JsonObjectRequest addJsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/login/vreify_email?t="+ System.currentTimeMillis(), parameters,
                    response -> {
                        try {
                            int status = response.getInt("status");
                            Log.e("res", response.toString());
                            String message="";
                            try{ message=response.getString("message");
                            }catch (Exception e){e.printStackTrace();}

                            if(status==-2 || status==-3){
                                new setToken().Connect(context,195);
                            }else {

                            if (status == 26) {
                                SharedPref.setDefaults("cas_id", null, context);
                                SharedPref.setDefaults("name", "", context);
                                SharedPref.setDefaults("family", "", context);
                                SharedPref.setDefaults("username", "", context);
                                SharedPref.setDefaults("userCash", "", context);
                                SharedPref.setDefaults("save_pic", "", context);
                                SharedPref.setDefaults("isOnce", "f", context);
                                // Opens newHome without finishing Splash.
                                startActivity(new Intent(context, newHome.class));
                            } else if (status == 8) {
                                SharedPref.setDefaults("cas_id", response.getString("cas_id"), context);
                                getProfile();
                            }
                        }

                        } catch (JSONException e) {
                            show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), Toast.LENGTH_LONG);
                        }

                    }, error -> {
                // Handle error
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), Toast.LENGTH_LONG);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Adding request to request queue
            MyApplication.getInstance(context).addToRequestQueue(addJsonObjRequest, "53");
        } else {
            show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.disconnect), Toast.LENGTH_LONG);
        }
    }

    /**
     * Requests an app-level token with fixed app credentials, not the user's. The request sends no
     * token header, since none exists yet. With status 8, the token returned in the response's
     * "cas_id" field is saved as "token" and Load runs. Any other status leaves the splash as it
     * is.
     */
    @SuppressLint("HardwareIds")
    private void getToken() {
        if (hasConnection.isConnected(this)) {
            // Closes a connection dialog left open by an earlier offline attempt.
            if (showConnection.isShowing()) showConnection.dismiss();

            // Post params to be sent to the server
            Map<String, String> params = new HashMap<>();
            params.put("username", "app_android");
            params.put("hardware", Devices.getDeviceName());
            params.put("password", "<APP_PASSWORD>");
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", this));
            params.put("software_ver", SharedPref.getDefaults("version", this));
            params.put("register_id", SharedPref.getDefaults("register_id", this));

            JSONObject parameters = new JSONObject(params);
            JSONObject loggedParameters = new JSONObject(params);
            loggedParameters.remove("password");
            Log.e("parameters1", String.valueOf(loggedParameters));


            JsonObjectRequest tokenRequest = new JsonObjectRequest(
                    Request.Method.POST, GlobalVariables._Servername + "v1/token/get?t=" + System.currentTimeMillis(), parameters,
                    response -> {
                        try {
                            // Get the status from the JSON response
                            int status = response.getInt("status");

                            Log.e("stutus", String.valueOf(status));
                            Log.e("result", String.valueOf(response));
                            String message = "";
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // getString on a numeric status returns its text, so both 8 and "8"
                            // match.
                            if (response.getString("status").equals("8")) {

                                // The token comes from the "cas_id" field and is stored as
                                // "token", which Load and the other requests send as their header.
                                SharedPref.setDefaults("token", response.getString("cas_id"), this);

                                Load(context);

                            }


                        } catch (JSONException e) {
                            progressBar.setVisibility(View.GONE);
                            update.setVisibility(View.GONE);
                        }
                    }, error -> {
                // Handle error
                progressBar.setVisibility(View.GONE);
                update.setVisibility(View.GONE);
            });

            // Add the request to the queue
            MyApplication.getInstance(context).addToRequestQueue(tokenRequest,"107");
        } else {
            // Offline: a single dialog whose button retries getToken.
            if (!showConnection.isShowing()) {
                showConnection = new show_connection(context);
                showConnection.show();
                showConnection.check.setOnClickListener(view -> {
                    showConnection.dismiss();
                    getToken();
                });
            }
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            if (update != null) update.setVisibility(View.GONE);
        }
    }

    /**
     * Set true only after a load response with status 8; the Firebase listener in onCreate reads
     * it to decide whether to load again.
     */
    private boolean isLoad = false;

    /**
     * Posts device and session details to the load endpoint. With status 8 it stores navigation,
     * ads, theme, map and feature settings, and then either continues the stored login or opens
     * the start page. Statuses -2 and -3 pass 212 to setToken.Connect; any other status leaves the
     * splash open. The routing matches in both version branches, except that the version branch
     * also checks hasData and can stop on "USELESS".
     */
    public void Load(Context context) {


        // Post params to be sent to the server
        Map<String, String> params = new HashMap<>();
        params.put("register_id", SharedPref.getDefaults("register_id", context));
        params.put("cas_id", SharedPref.getDefaults("cas_id", context));
        params.put("hardware", "mobile");
        params.put("model", Devices.getDeviceName());
        // Sends the device's ANDROID_ID as hardware_id, while "hardware" is always "mobile".
        params.put("hardware_id", Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("os", "android");
        params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
        params.put("software", SharedPref.getDefaults("software", context));
        params.put("software_ver", SharedPref.getDefaults("version", context));

        JSONObject parameters = new JSONObject(params);
        Log.e("parameters", parameters.toString());

        JsonObjectRequest addJsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                GlobalVariables._Servername + "v1/system/load?t="+ System.currentTimeMillis(), parameters,
                response -> {
                    Log.e("responseLoad", String.valueOf(response));

                    try {

                        // Returns at once, so nothing is stored and no screen opens until setToken
                        // has run.
                        if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                            new setToken().Connect(context, 212);
                            return;
                        }
                        if (response.getInt("status") == 8) {
                            // Set before parsing, so a load that fails to parse after this point
                            // still counts as loaded for the Firebase listener.
                            isLoad = true;
                            JSONObject my_navBot = response.getJSONObject("my_navbot");
                            Gson gson = new Gson();

                            String navBot = my_navBot.getJSONArray("items").toString();
                            // Filled into newHome's static lists before newHome starts, so the
                            // home screen can use them without another request.
                            newHome.homeNav = gson.fromJson(navBot,
                                    new SplashHomeNavListType(this).getType());
                            Log.e("nav",String.valueOf(newHome.homeNav.size()));
                            Log.e("bottom",navBot);

                            // The same JSON text is kept under "bottomNav" and passed to
                            // SharedPref.setBottom.
                            SharedPref.setDefaults("bottomNav",navBot,context);
                            SharedPref.setBottom(context,navBot);

                            SharedPref.setDefaults("hasNav", my_navBot.getString("status"), context);

                            newHome.ads = gson.fromJson(response.getJSONArray("ads").toString(),
                                    new SplashAdsListType(this).getType());


                            JSONObject maps = response.getJSONObject("maps");

                            // The theme is only saved here; it takes effect at the next onCreate,
                            // because setTheme has already run.
                            JSONObject themes = response.getJSONObject("themes");

                            String theme=themes.getString("color");
                            // "sky" is stored as "blue". A colour not listed leaves the stored
                            // theme unchanged.
                            if(theme.equals("blue") || theme.equals("sky")){
                               SharedPref.setDefaults("theme","blue",context);
                              }
                            else if(theme.equals("green")){
                              SharedPref.setDefaults("theme","green",context);
                            }else if(theme.equals("yellow-blue")){
                                SharedPref.setDefaults("theme","yellow-blue",context);
                            }else if(theme.equals("orange")){
                              SharedPref.setDefaults("theme","orange",context);
                            }else if(theme.equals("red")){
                                SharedPref.setDefaults("theme","red",context);
                            } else if(theme.equals("emerald")){
                                SharedPref.setDefaults("theme","emerald",context);
                            }

                            SharedPref.setDefaults("hasWallet",response.getString("wallet"),context);
                            SharedPref.setDefaults("mapKey", maps.getString("map_key"), context);
                            SharedPref.setDefaults("mapCity", maps.getString("map_search"), context);

                            SharedPref.setDefaults("preZip", maps.getString("zipcode"), context);
                            SharedPref.setDefaults("lat", maps.getString("lat"), context);
                            SharedPref.setDefaults("lng", maps.getString("lng"), context);
                            SharedPref.setDefaults("hasRegister", response.getString("register"), context);
                            SharedPref.setDefaults("hasLogin", response.getString("login"), context);
                            SharedPref.setDefaults("hasForget", response.getString("forgetpass"), context);
                            SharedPref.setDefaults("hasQr", response.getString("qrcode_login"), context);
                            SharedPref.setDefaults("hasGov", response.getString("gov_status"), context);
                            SharedPref.setDefaults("hasOtp", response.getString("otp"), context);
                            SharedPref.setDefaults("default360", response.getString("default_360_layer"), context);
                            SharedPref.setDefaults("lightTile", response.getString("custom_tile"), context);

                            // A missing map_layers, nosazi_layer or file key throws JSONException,
                            // so the version check and routing below are skipped.
                            JSONArray file = maps.getJSONObject("map_layers").getJSONObject("nosazi_layer").getJSONArray("file");
                            // Only the first two files are stored: index 0 under "arse" and index
                            // 1 under "arse1". An empty array stores neither and keeps any earlier
                            // values.
                            if (file.length() > 0) {
                                SharedPref.setDefaults("arse", file.getString(0), context);
                            }
                            if (file.length() > 1) {
                                SharedPref.setDefaults("arse1", file.getString(1), context);
                            }

                            JSONObject version = response.getJSONObject("version");
                            String current = version.getString("current");
                            String updateUrl = version.getString("obsolete");

                            // As in login: "null" or empty version fields skip the check, and both
                            // branches then run the same routing.
                            if (!current.equals("") && !updateUrl.equals("") && !current.equals("null") && !updateUrl.equals("null")) {
                                Version vs = new Version();
                                vs.CheckVersion(context, version.getInt("current"), version.getInt("obsolete"), version.getString("updateUrl"));
                                if (!vs.STATUS.equals("USELESS")) {

                                    // Checked only in this branch; a handed-off link stops all
                                    // further navigation here.
                                    if (!hasData) {

                                        // The stored login is resumed only when the start page is
                                        // "h" and a username is stored; everything else goes to
                                        // the delayed start-page switch.
                                        if (aBuffer.equals("h") && SharedPref.getDefaults("username", this) != null &&
                                                !SharedPref.getDefaults("username", this).equals("")) {

                                            // isOnce "f" means a password login: with a stored
                                            // password and sso "f" it calls login. Otherwise the
                                            // user is cleared and newHome opens.
                                            if (SharedPref.getDefaults("isOnce", this).equals("f")) {
                                                if ((SharedPref.getDefaults("pass", context) != null) &&
                                                        !(SharedPref.getDefaults("pass", context).equals(""))) {
                                                    // Any sso value other than "f" resets sso to "f" and
                                                    // clears the user instead of logging in.
                                                    if (SharedPref.getDefaults("sso", context).equals("f"))
                                                        login();
                                                    else {

                                                        SharedPref.setDefaults("sso", "f", context);
                                                        SharedPref.setDefaults("cas_id", null, context);
                                                        SharedPref.setDefaults("name", "", context);
                                                        SharedPref.setDefaults("family", "", context);
                                                        SharedPref.setDefaults("username", "", context);
                                                        SharedPref.setDefaults("userCash", "", context);
                                                        SharedPref.setDefaults("save_pic", "", context);
                                                        SharedPref.setDefaults("isOnce", "f", context);

                                                        if (setLoad) {
                                                            Intent intent = new Intent(this, newHome.class);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }

                                                } else {
                                                    SharedPref.setDefaults("cas_id", null, context);
                                                    SharedPref.setDefaults("name", "", context);
                                                    SharedPref.setDefaults("family", "", context);
                                                    SharedPref.setDefaults("username", "", context);
                                                    SharedPref.setDefaults("userCash", "", context);
                                                    SharedPref.setDefaults("save_pic", "", context);
                                                    SharedPref.setDefaults("isOnce", "f", context);

                                                    if (setLoad) {

                                                        Intent intent = new Intent(this, newHome.class);
                                                        startActivity(intent);

                                                        finish();

                                                    }

                                                }

                                            } else {

                                                // isOnce other than "f" means a code login: level
                                                // "1" verifies by email, any other level by phone.
                                                if (SharedPref.getDefaults("level", context).equals("1")) {

                                                    ConnectVerifyEmail();
                                                } else {
                                                    ConnectVerify();
                                                }


                                            }

                                        } else {
                                            // Waits 3000 ms on the main thread's Handler. setLoad
                                            // is read when the delay ends, so a hand-off during
                                            // the wait still stops navigation.
                                            new Handler().postDelayed(() -> {

                                                // Runs after the splash delay and opens the configured start page

                                                Intent intent0 = new Intent(this, IntroSlider.class);
                                                Intent intent1 = new Intent(this, newHome.class);
                                                Intent intent2 = new Intent(this, Register.class);
                                                Intent intent3 = new Intent(this, LoginOnce.class);
                                                Intent intent4 = new Intent(this, Register.class);
                                                Intent intent5 = new Intent(this, setProfile.class);
                                                Intent intent6 = new Intent(this, registerInquiry.class);
                                                if (setLoad) {
                                                    // "h" and "l" both open newHome, and "r" and "v"
                                                    // both open Register. A code not listed opens
                                                    // nothing, but Splash still finishes.
                                                    switch (aBuffer) {
                                                        case "f":

                                                            startActivity(intent0);
                                                            break;

                                                        case "in":

                                                            startActivity(intent6);
                                                            break;

                                                        case "r":

                                                            startActivity(intent4);
                                                            break;
                                                        case "v":
                                                            startActivity(intent2);
                                                            break;

                                                        case "h":

                                                            startActivity(intent1);
                                                            break;

                                                        case "l":

                                                            startActivity(intent1);
                                                            break;

                                                        case "vl":

                                                            startActivity(intent3);
                                                            break;

                                                        case "p":

                                                            startActivity(intent5);
                                                            break;
                                                    }
                                                    finish();
                                                }
                                            }, 3000);
                                        }

                                    }

                                }
                            } else {

                                // Same routing as the version branch, run when the response
                                // carries no usable version numbers; hasData is not checked here.
                                if (aBuffer.equals("h") && SharedPref.getDefaults("username", this) != null &&
                                        !SharedPref.getDefaults("username", this).equals("")) {

                                    if (SharedPref.getDefaults("isOnce", this).equals("f")) {
                                        // Without braces, the else below pairs with this password
                                        // check, not with the sso check.
                                        if ((SharedPref.getDefaults("pass", context) != null) &&
                                                !(SharedPref.getDefaults("pass", context).equals("")))
                                            if (SharedPref.getDefaults("sso", context).equals("f"))
                                                login();
                                            else {
                                                SharedPref.setDefaults("sso", "f", context);
                                                SharedPref.setDefaults("cas_id", null, context);
                                                SharedPref.setDefaults("name", "", context);
                                                SharedPref.setDefaults("family", "", context);
                                                SharedPref.setDefaults("username", "", context);
                                                SharedPref.setDefaults("userCash", "", context);
                                                SharedPref.setDefaults("save_pic", "", context);
                                                SharedPref.setDefaults("isOnce", "f", context);
                                                if (setLoad) {
                                                    Intent i = new Intent(this, newHome.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            }
                                        else {
                                            SharedPref.setDefaults("cas_id", null, context);
                                            SharedPref.setDefaults("name", "", context);
                                            SharedPref.setDefaults("family", "", context);
                                            SharedPref.setDefaults("username", "", context);
                                            SharedPref.setDefaults("userCash", "", context);
                                            SharedPref.setDefaults("save_pic", "", context);
                                            SharedPref.setDefaults("isOnce", "f", context);
                                            if (setLoad) {
                                                Intent I = new Intent(this, newHome.class);
                                                startActivity(I);

                                                finish();
                                            }
                                        }

                                    } else {

                                        if (SharedPref.getDefaults("level", context).equals("1")) {
                                            ConnectVerifyEmail();
                                        } else {
                                            ConnectVerify();
                                        }

                                    }

                                } else {
                                    // Same 3000 ms start-page switch as in the version branch.
                                    new Handler().postDelayed(() -> {

                                        // Runs after the splash delay and opens the configured start page

                                        Intent intent0 = new Intent(this, IntroSlider.class);
                                        Intent intent1 = new Intent(this, newHome.class);
                                        Intent intent2 = new Intent(this, Register.class);
                                        Intent intent3 = new Intent(this, LoginOnce.class);
                                        Intent intent4 = new Intent(this, Register.class);
                                        Intent intent5 = new Intent(this, setProfile.class);
                                        Intent intent6 = new Intent(this, registerInquiry.class);
                                        if (setLoad) {
                                            switch (aBuffer) {
                                                case "f":

                                                    startActivity(intent0);
                                                    break;

                                                case "in":

                                                    startActivity(intent6);
                                                    break;

                                                case "r":

                                                    startActivity(intent4);
                                                    break;
                                                case "v":
                                                    startActivity(intent2);
                                                    break;

                                                case "h":

                                                    startActivity(intent1);
                                                    break;

                                                case "l":

                                                    startActivity(intent1);
                                                    break;

                                                case "vl":

                                                    startActivity(intent3);
                                                    break;

                                                case "p":

                                                    startActivity(intent5);
                                                    break;
                                            }
                                            finish();
                                        }
                                    }, 3000);
                                }

                            }
                        }
                    } catch (JSONException e) {
                        // a malformed load response marks the app as starting for the first time
                        SharedPref.setFirsttime(context,true);
                    }

                }, error -> {
            // A failed request logs the error and shows a toast; Splash stays open with no retry.
            Log.e("errorLoas", error.toString());
            show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), Toast.LENGTH_LONG);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("token", SharedPref.getDefaults("token", context));
                return params;
            }
        };

        // Queued with the tag "48".
        MyApplication.getInstance(context).addToRequestQueue(addJsonObjRequest,"48");
    }

    /**
     * Returns true as soon as any known network reports a VPN transport. A network whose
     * capabilities come back null is skipped, and with no networks the result is false.
     */
    private boolean checkVPNStatus() {
        boolean vpnConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        Network[] networks = connectivityManager.getAllNetworks();

        for (Network network : networks) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                vpnConnected = true;
                break;
            }
        }
        return vpnConnected;
    }

}
