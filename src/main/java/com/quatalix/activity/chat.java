/*
 * Runs a live chat screen with one department, entered with the department's IdDep and NameDep
 * extras. onCreate applies the stored theme, builds four endpoint URLs and posts to the chat-id
 * endpoint; the listener stores the returned id in chatID. onStart starts a background thread
 * that, every 3 seconds, posts chatID and endID to the list endpoint and appends the returned
 * messages to the adapter. The send icon posts the typed text, and the hardware back key posts to
 * the end endpoint. The running and pollPending flags tie the polling thread to the lifecycle
 * callbacks and the Volley listeners.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.adapter.DiscussArrayAdapter;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_toast;
import com.quatalix.item.OneComment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chat extends baseActivity {
    private ListView lv;
    private EditText text;
    private DiscussArrayAdapter adapter;
    String r, answer, mysend,username ;
    String statusChat;
    JSONArray jArraychat;
    private ImageView sendChat;
    /**
     * Static so the anonymous Volley listeners can pass it to StatusHandler.Status as the view
     * that method works on.
     */
    private static RelativeLayout VrelLayout;
    private static  Context context;
    /**
     * chatID stays null until the getChatId response arrives; the polling loop skips every tick
     * while it is null. The URL fields hold the server base plus a path, and each request appends
     * its own timestamp query.
     */
    private static String cas_id,chatID,Urlsend,Urlget,UrlchatID, UrlchatEnd,IdDep;
    /**
     * endID starts at "0" and is sent as end_id on every poll; the polling listener overwrites it
     * with the id of each message it appends, so every poll reports the last message already
     * shown.
     */
    String NameDep,endID = "0";

    TextView chatClose ;
    private static ProgressDialog progressBar;
    Handler mHandler = new Handler();
    final Handler handler = new Handler();
    final Runnable[] run = new Runnable[3];

    /**
     * Loop condition of the polling thread. onStart, onResume and onRestart set it true; onStop,
     * onDestroy, the back key and the chat-ending branch set it false.
     */
    boolean running = true  ;
    /**
     * True from the moment a poll is queued until one of its two listeners runs, so a server
     * slower than the 3-second tick never has two list requests outstanding. Volatile because the
     * polling thread writes it and the main thread clears it.
     */
    volatile boolean pollPending = false;
    /**
     * Static handle to the one polling thread, so getAllChat can interrupt the previous thread
     * before starting a new one.
     */
    private static Thread th;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
//check for theme
        if(SharedPref.getDefaults("theme", this).equals("blue")){
            setTheme(R.style.AppThemenormal);
        }else if(SharedPref.getDefaults("theme", context).equals("green")){
            setTheme(R.style.AppThemeGreen);
        }else if(SharedPref.getDefaults("theme", context).equals("yellow-blue")){
            setTheme(R.style.AppThemeYellowBlue);
        }else if(SharedPref.getDefaults("theme", context).equals("orange")){
            setTheme(R.style.AppThemeOrange);
        }
        else if(SharedPref.getDefaults("theme", context).equals("emerald")){
            setTheme(R.style.AppThemeEmerald);
        }else{
            setTheme(R.style.AppThemeRed);
        }
//check for theme
        setContentView(R.layout.activity_chat);
        // IdDep is sent as "id" to the chat-id endpoint; NameDep is only read and logged here.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            IdDep = bundle.getString("IdDep");
            Log.e("IdDep",IdDep);
            NameDep = bundle.getString("NameDep");
            Log.e("NameDep",NameDep);
        }
        context = this;
        // Shown while getChatId waits for its response; cancelable so the user can dismiss it.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);

        Urlsend = GlobalVariables._Servername + GlobalVariables._Chatadd;
        Urlget = GlobalVariables._Servername + GlobalVariables._Chatlist;
        UrlchatID = GlobalVariables._Servername + GlobalVariables._Chatid;
        UrlchatEnd = GlobalVariables._Servername + GlobalVariables._Chatend;

        sendChat = (ImageView) findViewById(R.id.sendchat);
        chatClose = (TextView) findViewById(R.id.closeChat);
        chatClose.setVisibility(View.INVISIBLE);
        VrelLayout = (RelativeLayout) findViewById(R.id.rel);
        lv = (ListView) findViewById(R.id.listView1);
        // The adapter uses the application context. addItems then seeds a prompt bubble with the
        // same flag (true) that the polling loop gives to messages not addressed to this user.
        adapter = new DiscussArrayAdapter(getApplicationContext(), R.layout.listitem_discuss);
        lv.setAdapter(adapter);
        text = (EditText) findViewById(R.id.editText1);
        addItems();

        // cas_id goes into every request body; username decides which side each polled message is
        // drawn on.
        cas_id = SharedPref.getDefaults("cas_id", this);
        username = SharedPref.getDefaults("username", this);

            // onStart runs after onCreate, so the polling thread is already ticking before this
            // response arrives; it simply skips ticks until chatID is set.
            getChatId();

    }
// get first Chat ID
    public void getChatId(){
        // Offline, only a toast is shown, chatID stays null and polling never sends a request for
        // this screen.
        if (hasConnection.isConnected(this)) {
            progressBar.setMessage("لطفا منتظر بمانید...");
            progressBar.show();
            Map<String, String> uParams = new HashMap<String, String>();
            uParams.put("cas_id", cas_id);
            uParams.put("id", IdDep );
            uParams.put("app","mobile");
            uParams.put("app_value","android");
            uParams.put("app_ver", Build.VERSION.RELEASE);
            JSONObject parameter = new JSONObject(uParams);

            // The "?t=" plus current milliseconds makes every request URL distinct.
            final String Url = UrlchatID + "?t=" + System.currentTimeMillis();
            JsonObjectRequest jsArrayRequest = new JsonObjectRequest(Request.Method.POST, Url, parameter,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                r = response.getString("status");
                                String message = "";
                                // "message" is optional: when the key is missing the exception is
                                // printed and an empty string is passed on to StatusHandler.
                                try {
                                    message = response.getString("message");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Status "2" goes to setLogin and "-2" or "-3" to setToken, both
                                // with code 69; every other value is parsed as an integer and
                                // handed to StatusHandler.Status, whose true result means the id
                                // can be read.
                                if (r.equals("2")) {
                                    new setLogin().Connect(context, 69);
                                } else if (r.equals("-2") || r.equals("-3")) {
                                    new setToken().Connect(context, 69);
                                } else if (StatusHandler.Status(chat.this, VrelLayout, Integer.parseInt(r),true,message)) {
                                    progressBar.dismiss();

                                    // Setting this field is what lets the polling thread start
                                    // sending list requests.
                                    chatID = response.getString("id");
                                    Log.e("id", chatID);

                                } else {
                                    progressBar.dismiss();
                                }
                            } catch (JSONException e) {
                                // A missing "status" or "id" key lands here: the dialog is closed
                                // and a generic error toast shown.
                                progressBar.dismiss();
                                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressBar.dismiss();
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }
                    }) {

                //This is for Headers If You Needed
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Queued under tag "27"; the other three requests in this class use "28", "29" and
            // "30".
            MyApplication.getInstance(chat.this).addToRequestQueue(jsArrayRequest,"27");
        }else {
            show_toast.show(context, "کاربر گرامی!",getResources().getString(R.string.disconnect), 1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        running = false;
        end();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling loop when the activity is destroyed; a thread asleep at that moment
        // leaves the loop after its current sleep.
        running = false  ;
        Log.e("TAG","onDestroy");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        running = true  ;
        Log.e("TAG","onReStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops polling while the screen is hidden; onStart later interrupts the old thread and
        // starts a fresh one.
        running = false  ;
        Log.e("TAG","onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        running = true  ;
        Log.e("TAG","onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set before getAllChat so the new thread's loop condition is true when it first runs. The
        // click listener is set again on every start, replacing the previous one.
        running = true  ;
        Log.e("TAG","onStart");

        getAllChat();
        sendChat.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            sendChat();
        }
    });
    }
//poll the chat messages every 3 seconds
    public void getAllChat() {
        // Interrupting a sleeping thread makes its sleep throw, which breaks its loop; if it is
        // between sleeps, the interrupt flag makes its next sleep throw at once.
        if (th != null){
            th.interrupt();
            th = null ;
        }

        if (hasConnection.isConnected(this)) {
            th = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each tick sleeps first, so the first poll goes out 3 seconds after the
                    // thread starts.
                    while(running) {
                        try {
                            Thread.sleep(3000);
                            // Example: a poll queued at 3 s whose answer arrives at 8 s makes the
                            // 6 s tick skip; the 9 s tick polls again.
                            if (chatID != null && !pollPending) {
                                Map<String, String> uParams = new HashMap<String, String>();
                                uParams.put("cas_id", cas_id);
                                uParams.put("id", chatID);
                                uParams.put("end_id", endID);
                                JSONObject parameter = new JSONObject(uParams);

                                final String Url = Urlget + "?t=" + System.currentTimeMillis();
                                JsonObjectRequest jsArrayRequest = new JsonObjectRequest(Request.Method.POST, Url, parameter,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                // Cleared before any parsing, so even a malformed
                                                // reply lets the next tick poll.
                                                pollPending = false;
                                                try {

                                                    r = response.getString("status");
                                                    Log.e("r", r);
                                                    // Read before any branch, so a reply without
                                                    // "status_chat" ends in the error toast whatever its
                                                    // status.
                                                    statusChat = response.getString("status_chat");
                                                    Log.e("statusChat", statusChat);
                                                    if (r.equals("2")) {
                                                        new setLogin().Connect(context, 70);
                                                    } else if (r.equals("-2") || r.equals("-3")) {
                                                        new setToken().Connect(context, 70);
                                                    } else if (r.equals("3")) {

                                                        SharedPref.setDefaults("cas_id", null, context);
                                                        SharedPref.setDefaults("name", "", context);
                                                        SharedPref.setDefaults("family", "", context);
                                                        SharedPref.setDefaults("username", "", context);
                                                        SharedPref.setDefaults("userCash", "", context);
                                                        SharedPref.setDefaults("save_pic", "", context);
                                                        SharedPref.setDefaults("isOnce", "f", context);

                                                        Intent intent = new Intent(context, Splash.class);
                                                        ((Activity) context).startActivity(intent);
                                                        ((Activity) context).finish();

                                                    } else if ((r.equals("8")) && statusChat.equals("start") || (r.equals("8") && statusChat.equals("waiting"))) {

                                                        text.setEnabled(true);
                                                        text.setVisibility(View.VISIBLE);
                                                        sendChat.setVisibility(View.VISIBLE);
                                                        sendChat.setVisibility(View.VISIBLE);
                                                        sendChat.setEnabled(true);
                                                        chatClose.setVisibility(View.INVISIBLE);

                                                        jArraychat = response.getJSONArray("result");
                                                        Log.e("result", jArraychat.toString());

                                                        String[] myData;
                                                        myData = new String[jArraychat.length()];

                                                            // A message whose "to" equals the stored username is
                                                            // added with flag false, any other with true. endID
                                                            // ends up as the last item's id; for ids 41, 42 and
                                                            // 43 the next poll sends end_id 43. An empty result
                                                            // appends nothing and leaves endID unchanged.
                                                            for (int i = 0; i < jArraychat.length(); i++) {
                                                                JSONObject jobject = jArraychat.getJSONObject(i);
                                                                Log.e("from", jobject.getString("from"));

                                                                if (jobject.getString("to").equals(username)) {
                                                                    endID = jobject.getString("id");
                                                                    myData[i] = jobject.getString("text");
                                                                    mysend = myData[i];
                                                                    Log.e("mysend", mysend);
                                                                    adapter.add(new OneComment(false, mysend));
                                                                } else {

                                                                    endID = jobject.getString("id");
                                                                    myData[i] = jobject.getString("text");
                                                                    answer = myData[i];
                                                                    Log.e("answer", answer);
                                                                    adapter.add(new OneComment(true, answer));

                                                                }
                                                            }

                                                    } else if ((running && statusChat.equals("polls")) || (running && statusChat.equals("end"))) {
                                                        running = false  ;

                                                        Intent intent = new Intent(chat.this, ratting.class);
                                                        intent.putExtra("chat_id", chatID);
                                                        chat.this.startActivity(intent);
                                                        chat.this.finish();

                                                    }

                                                } catch (JSONException e) {
                                                    // Any missing key in the reply shows the error
                                                    // toast; the loop keeps polling.
                                                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // A failed poll only clears the pending flag, so the
                                                // next tick retries with the same endID.
                                                pollPending = false;
                                                Log.e("error","error");
                                            }
                                        }) {

                                    //This is for Headers If You Needed
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("token", SharedPref.getDefaults("token", context));
                                        return params;
                                    }

                                };
                                // Set on the polling thread before the request is queued, so the
                                // listener's reset cannot run before it and leave the flag stuck
                                // true.
                                pollPending = true;
                                MyApplication.getInstance(chat.this).addToRequestQueue(jsArrayRequest, "28");
                            }
                        } catch (InterruptedException e) {
                            // a newer polling thread replaced this one
                            break;
                        } catch (Exception e){

                        }
                    }
                }
            });

            th.start();


        }else {
            // Offline, no thread is started, and polling does not resume until the next onStart.
            show_toast.show(context, "کاربر گرامی!",getResources().getString(R.string.disconnect), 1);
        }
    }
//send comment server
    public void sendChat() {

        // Sends the current text with chatID; nothing is added to the list here, since messages
        // appear only through the polling listener.
        if (hasConnection.isConnected(context)) {
            Map<String, String> uParams = new HashMap<String, String>();
            uParams.put("cas_id", cas_id);
            uParams.put("id", chatID);
            try {
                // The text is URL-encoded as UTF-8 before going into the JSON body, e.g. "hi
                // there" becomes "hi+there". If encoding throws, no "text" key is put.
                uParams.put("text", URLEncoder.encode(text.getText().toString(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            uParams.put("app", "mobile");
            uParams.put("app_value", "android");
            uParams.put("app_ver", Build.VERSION.RELEASE);
            JSONObject parameter = new JSONObject(uParams);

            final String Url = Urlsend + "?t=" + System.currentTimeMillis();
            JsonObjectRequest jsArrayRequest = new JsonObjectRequest(Request.Method.POST, Url, parameter,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                r = response.getString("status");

                                // Same status routing as the poll, with code 71.
                                if (r.equals("2")) {
                                    new setLogin().Connect(context, 71);
                                } else if (r.equals("-2") || r.equals("-3")) {
                                    new setToken().Connect(context, 71);
                                } else if (r.equals("3")) {

                                    SharedPref.setDefaults("cas_id", null, context);
                                    SharedPref.setDefaults("name", "", context);
                                    SharedPref.setDefaults("family", "", context);
                                    SharedPref.setDefaults("username", "", context);
                                    SharedPref.setDefaults("userCash", "", context);
                                    SharedPref.setDefaults("save_pic", "", context);
                                    SharedPref.setDefaults("isOnce", "f", context);

                                    Intent intent = new Intent(context, Splash.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).finish();

                                } else if (r.equals("8")) {

                                    // Only status "8" clears the input; every other outcome leaves
                                    // the text so it can be sent again.
                                    text.setText("");
                                }


                            } catch (JSONException e) {
                                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Network failures only show the toast; the text is kept.
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }
                    }) {

                //This is for Headers If You Needed
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }

            };
            MyApplication.getInstance(this).addToRequestQueue(jsArrayRequest,"29");
        } else {
            show_toast.show(context, "کاربر گرامی!",getResources().getString(R.string.disconnect), 1);
        }
    }
//Close Chat
    public void end() {
        // Posts chatID to the end endpoint. Any status other than "2", "-2", "-3" or "3" finishes
        // the activity, a malformed reply is only printed, and network errors are ignored.
        if (hasConnection.isConnected(context)) {
            Map<String, String> uParams = new HashMap<String, String>();
            uParams.put("cas_id", cas_id);
            uParams.put("id", chatID);
            JSONObject parameter = new JSONObject(uParams);

            final String Url = UrlchatEnd + "?t=" + System.currentTimeMillis();
            JsonObjectRequest jsArrayRequest = new JsonObjectRequest(Request.Method.POST, Url, parameter,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                if (response.getString("status").equals("2")) {
                                    new setLogin().Connect(context, 72);
                                } else if (response.getString("status").equals("-2") || response.getString("status").equals("-3")) {
                                    new setToken().Connect(context, 72);
                                } else if (response.getString("status").equals("3")) {

                                    SharedPref.setDefaults("cas_id", null, context);
                                    SharedPref.setDefaults("name", "", context);
                                    SharedPref.setDefaults("family", "", context);
                                    SharedPref.setDefaults("username", "", context);
                                    SharedPref.setDefaults("userCash", "", context);
                                    SharedPref.setDefaults("save_pic", "", context);
                                    SharedPref.setDefaults("isOnce", "f", context);

                                    Intent intent = new Intent(context, Splash.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).finish();
                                } else {

                                    ((Activity) context).finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {

                //This is for Headers If You Needed
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }

            };

            MyApplication.getInstance(this).addToRequestQueue(jsArrayRequest,"30");

        } else {
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        if (!Locale.getDefault().getDisplayLanguage().equals("English")) {
            getMenuInflater().inflate(R.menu.menu_back, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_back_en, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The menu back item only finishes the screen; unlike the hardware back key it neither
        // clears running nor calls end, so the running flag is cleared later by onStop and
        // onDestroy.
        if (id == R.id.back) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
    private void addItems() {
        // Seeds the list with a prompt bubble before any server message arrives.
        adapter.add(new OneComment(true,"سوال خود را وارد کنید"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches no view consumed, so dispatchTouchEvent below is what sets the
        // flag for every touch.
        baseActivity.hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // dispatchTouchEvent sees every touch before the views do, so each touch anywhere on the
        // screen sets the shared flag.
        baseActivity.hasClick = true;

        return super.dispatchTouchEvent(ev);
    }


}
