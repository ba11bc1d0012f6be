/*
 * Screen for composing an answer to a request: a text description, a status picked from a spinner
 * filled by the server, and an optional voice clip. onCreate wires the views, then priority()
 * posts cas_id and request_id to load the status options into spinnerItems and the spinner.
 * Holding the record button captures audio to outputFile, and the play button replays it, resuming
 * from length. The upload button validates the form and starts UploadFileToServer, which sends a
 * multipart POST with the clip, text and selected status id, and closes the screen when
 * StatusHandler accepts the returned status. Back actions return to answer_detail with the same
 * request_id.
 */
package com.quatalix.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterspinner;
import com.quatalix.function.AndroidMultiPartEntity;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_toast;
import com.quatalix.item.OPTION;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class addAnswer extends baseActivity {
    /**
     * These fields are static, so they are shared by every instance of this activity and
     * overwritten by each onCreate; the upload and status callbacks read whichever values were set
     * last.
     */
    private static RelativeLayout VrelLayout;
    private static ProgressBar progressBarPresent;
    private static String request_id, cas_id;
    TextView titletv;
    Spinner priority;
    ImageView icon;
    EditText description;
    private Context context;
    TextView upload;
    String Urladd, Urlpriority;
    private MediaRecorder myRecorder;
    private MediaPlayer myPlayer;
    private ImageButton play, record;
    /**
     * Status options from the server, in the same order as the spinner rows, so a spinner position
     * indexes straight into this list when uploading.
     */
    ArrayList<OPTION> spinnerItems = new ArrayList<>();
    private String outputFile = null;
    private Chronometer cornom;
    Animation ZoomIn, ZoomOut;
    /**
     * Byte length of the multipart body, set before the request is sent so progress callbacks can
     * turn counts into percentages.
     */
    long totalSize = 0;
    /**
     * Playback position in milliseconds where the next play resumes; reset to 0 by a new recording
     * or when playback completes.
     */
    int length = 0;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    final Handler handler = new Handler();
    final Runnable[] run = new Runnable[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView to affect the inflated layout; any value
        // other than the five listed falls back to the red theme.
        if (SharedPref.getDefaults("theme",this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        }else if (SharedPref.getDefaults("theme",this).equals("green")){
            setTheme(R.style.AppThemeGreen);
        }else if (SharedPref.getDefaults("theme",this).equals("yellow-blue")){
            setTheme(R.style.AppThemeYellowBlue);
        }else if (SharedPref.getDefaults("theme",this).equals("orange")){
            setTheme(R.style.AppThemeOrange);
        }else if (SharedPref.getDefaults("theme",this).equals("emerald")){
            setTheme(R.style.AppThemeEmerald);
        }else {
            setTheme(R.style.AppThemeRed);

        }
        setContentView(R.layout.madad_activity_add_answer);

        // When the launching intent carries no extras, request_id keeps whatever value the static
        // field already held.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            request_id = extras.getString("request_id");
            Log.e("request_id", request_id);
        }
        context = this;
        // Urladd receives the multipart upload; Urlpriority serves the status list loaded by
        // priority().
        Urladd = GlobalVariables._Servername + GlobalVariables._Answeradd;
        Urlpriority = GlobalVariables._Servername + GlobalVariables._Status;
        cas_id = SharedPref.getDefaults("cas_id", this);

        VrelLayout = findViewById(R.id.rel);
        progressBarPresent = findViewById(R.id.progressBarPresent);
        // Hidden until UploadFileToServer reports its first progress value.
        progressBarPresent.setVisibility(View.INVISIBLE);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowHomeEnabled(true); //show back button

        play = findViewById(R.id.play);
        record = findViewById(R.id.recorde);

        cornom = findViewById(R.id.cornom);


        description = findViewById(R.id.description);
        priority = findViewById(R.id.prioritySpin);

        myPlayer = new MediaPlayer();

        ZoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        ZoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);

        // Play stays disabled until a recording has been finished by releasing the record button.
        play.setEnabled(false);


        // Shared by recorder and player and checked by uploadFile; each new recording is written
        // to this same path.
        outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recording.mp3";

        record.setOnTouchListener((v, event) -> {
            // A press starts recording: the playback position is reset, any playback is stopped,
            // the chronometer restarts from zero and a fresh MediaRecorder is configured, since a
            // released recorder cannot be reused.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                length = 0;
                play.setImageResource(R.drawable.ic_play);
                play.setTag("stop");
                if (myPlayer.isPlaying()) {
                    myPlayer.stop();
                }

                record.startAnimation(ZoomOut);
                cornom.setBase(SystemClock.elapsedRealtime());
                cornom.start();

                myRecorder = new MediaRecorder();
                myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                myRecorder.setOutputFile(outputFile);

                // Failures in prepare or start are logged only; the press is still consumed.
                try {
                    myRecorder.prepare();
                    myRecorder.start();
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // Returning true on ACTION_DOWN is what makes the view deliver the matching
                // ACTION_UP to this listener.
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                record.startAnimation(ZoomIn);

                cornom.stop();

                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // such as on a very short press; catching it keeps the touch handler from
                // crashing.
                try {
                    myRecorder.stop();
                    myRecorder.release();
                } catch (RuntimeException e1) {
                    e1.printStackTrace();
                }


                record.setEnabled(true);
                play.setEnabled(true);
                return true;
            }
            // Other actions such as ACTION_MOVE are not consumed.
            return false;
        });

        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) throws IllegalArgumentException,
                    SecurityException, IllegalStateException {
                // The tag records the button state, "play" while audio is playing and "stop"
                // otherwise, so this branch starts playback and the else branch pauses it.
                if (play.getTag() != "play") {
                    // A new player is built on every start, so outputFile is read again and a
                    // newer recording is picked up; if setting the source or preparing fails, the
                    // click does nothing more.
                    myPlayer = new MediaPlayer();
                    myPlayer.setOnCompletionListener(player -> {
                        length = 0;
                        play.setImageResource(R.drawable.ic_play);
                        play.setTag("stop");
                    });
                    try {
                        myPlayer.setDataSource(outputFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        myPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    play.setImageResource(R.drawable.ic_stop);
                    play.setTag("play");
                    // Resumes where the last pause left off: pausing at 3200 ms stores length =
                    // 3200, and the next click seeks there before starting.
                    myPlayer.seekTo(length);
                    myPlayer.start();
                } else {
                    play.setImageResource(R.drawable.ic_play);
                    play.setTag("stop");
                    myPlayer.pause();
                    length = myPlayer.getCurrentPosition();
                }
            }
        });

        // Applies only to the player created in onCreate; each player made by the play button gets
        // its own matching listener.
        myPlayer.setOnCompletionListener(player -> {
            length = 0;
            Log.e("complet", "c");

            play.setImageResource(R.drawable.ic_play);
            play.setTag("stop");
        });

        upload = findViewById(R.id.upload);
        upload.setOnClickListener(v -> {


            // Description is required; a spinner position below zero means no status is selected,
            // for example while the list from priority() has not yet arrived.
            if (TextUtils.isEmpty(description.getText().toString())) {
                description.setError(getString(R.string.error_field_required));
            } else if (priority.getSelectedItemPosition() < 0) {
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            } else {
                // A new task each time, because an AsyncTask instance can be executed only once.
                new UploadFileToServer().execute();
            }


        });

        priority(context);
    }


    /**
     * Runs the upload off the main thread and reports percentages through publishProgress; the
     * result string is handled back on the UI thread in onPostExecute.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            progressBarPresent.setProgress(0);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // The bar becomes visible only once the first progress value arrives.
            progressBarPresent.setVisibility(View.VISIBLE);
            progressBarPresent.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        private String uploadFile() {
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Urladd);

            try {
                // The callback's count is turned into a percentage of totalSize: 50,000 of 200,000
                // gives (50000 / 200000f) * 100 = 25.
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        num -> publishProgress((int) ((num / (float) totalSize) * 100))
                );

                File sourceFile = new File(outputFile);

                // The clip is attached only if a recording file exists, so an answer can be sent
                // as text alone.
                if (sourceFile.exists())
                    entity.addPart("attachment", new FileBody(sourceFile));
                entity.addPart("cas_id", new StringBody(cas_id));
                // The description is URL-encoded as UTF-8 before being placed in its part, so the
                // server receives the percent-encoded form.
                entity.addPart("description", new StringBody(URLEncoder.encode(description.getText().toString(), "utf-8")));
                // The selected spinner position indexes spinnerItems, and that option's id is sent
                // as the status.
                entity.addPart("status", new StringBody(spinnerItems.get(priority.getSelectedItemPosition()).getId()));
                entity.addPart("request_id", new StringBody(request_id));
                entity.addPart("app", new StringBody("mobile"));
                entity.addPart("app_value", new StringBody("android"));
                entity.addPart("app_ver", new StringBody(Build.VERSION.RELEASE));


                // Measured after all parts are added and before execute, so the progress callback
                // divides by the full body size.
                totalSize = entity.getContentLength();

                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();


                Log.e("response", String.valueOf(response));


                int statusCode = response.getStatusLine().getStatusCode();

                Log.e("statusCode", String.valueOf(statusCode));


                // Only a 200 response yields the body; other codes and network exceptions become a
                // descriptive string, so the method reports failures as text instead of throwing.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("TAG", "Response from server: " + result);

            // Results that are not JSON, such as the error strings built in uploadFile, fail to
            // parse and are only logged; when StatusHandler.Status returns true, a success toast
            // is shown and the screen closes.
            try {
                JSONObject jsonObject = new JSONObject(result);

                if (StatusHandler.Status(addAnswer.this, VrelLayout, Integer.parseInt(jsonObject.getString("status")), true, "")) {

                    show_toast.show(context, "کاربر گرامی!", "پاسخ شما ارسال شد", 2);
                    finish();


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }

    }


    /**
     * Loads the status options for this request into spinnerItems and the spinner; without a
     * connection it only shows a disconnect toast.
     */
    public void priority(final Context context) {
        if (hasConnection.isConnected(context)) {
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", cas_id);
            params.put("request_id", request_id);

            final JSONObject object = new JSONObject(params);


            // The timestamp query parameter makes each request URL unique.
            final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, Urlpriority + "?t=" + System.currentTimeMillis(), object,

                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {


                            try {

                                int status = response.getInt("status");

                                // message is optional: when absent the error is logged and an
                                // empty string is passed to StatusHandler.
                                String errorm = "";

                                try {
                                    errorm = response.getString("message");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Log.e("res", response.toString());

                                // Status 2 hands off to setLogin and -2 or -3 to setToken instead
                                // of filling the list; any other value goes through
                                // StatusHandler.Status.
                                if (status == 2) {
                                    setLogin setLogin = new setLogin();
                                    setLogin.Connect(context, 53);
                                } else if (status == -2 || status == -3) {
                                    setToken setToken = new setToken();
                                    setToken.Connect(context, 53);
                                } else {
                                    if (StatusHandler.Status(context, VrelLayout, status, true, errorm)) {


                                        // Cleared before adding, so a repeated load replaces the
                                        // options rather than appending duplicates.
                                        spinnerItems.clear();


                                        response.getJSONArray("result");

                                        Gson gson = new Gson();
                                        String json = response.getJSONArray("result").toString();
                                        // A TypeToken keeps the generic List<OPTION> type so Gson
                                        // can build OPTION objects from the result array.
                                        Type listType = new TypeToken<List<OPTION>>() {
                                        }.getType();
                                        spinnerItems.addAll(gson.<ArrayList<OPTION>>fromJson(json, listType));

                                        final LazyAdapterspinner customSpinnerAdapter = new LazyAdapterspinner(addAnswer.this.context, spinnerItems ,null);


                                        // Setting the adapter is posted to the main-thread
                                        // handler, so it runs after this callback returns.
                                        run[0] = () -> priority.setAdapter(customSpinnerAdapter);
                                        handler.post(run[0]);

                                        priority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {


                                            }
                                        });

                                    }
                                }
                            } catch (JSONException e) {
                                // Reached when status or result is missing or malformed; the user
                                // sees a generic error toast.
                                Log.e("JSONException", e.toString());
                                show_toast.show(addAnswer.this.context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                // Network or HTTP failures reported by Volley show the same generic error toast.
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VolleyError", error.toString());
                    show_toast.show(addAnswer.this.context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }) {
                // Every attempt sends the currently stored token in a token header.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", addAnswer.this.context));
                    return headers;
                }
            };
            // Queued on the request queue from MyApplication.getInstance with tag "9".
            MyApplication.getInstance(context).addToRequestQueue(jsonRequest, "9");
        } else {
            show_toast.show(this.context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A device display language of English selects menu_back_en; every other language uses
        // menu_back.
        if (!Locale.getDefault().getDisplayLanguage().equals("English")) {
            getMenuInflater().inflate(R.menu.menu_back, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_back_en, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The back menu item opens answer_detail for the same request instead of returning to the
        // previous screen, then finishes this one.
        if (item.getItemId() == R.id.back) {
            Intent in = new Intent(addAnswer.this, answer_detail.class);
            in.putExtra("request_id", request_id);
            startActivity(in);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled, not auto-repeats from holding the key; it
        // calls the inherited no-argument onBackPressed, not the View overload below.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Log.d("CDA", "onKeyDown Called");
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }// end onKeyDown() method

    /**
     * Overload taking a View: opens answer_detail for the current request_id and closes this
     * activity.
     */
    public void onBackPressed(View v)  {
        Intent in = new Intent(this, answer_detail.class);
        in.putExtra("request_id",request_id);
        startActivity(in);
        finish();
    }

    /**
     * hasClick comes from baseActivity and is set on any touch that reaches the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.onTouchEvent(event);
    }

    /**
     * dispatchTouchEvent sees every touch before child views, so hasClick is set even when a child
     * consumes the event, which onTouchEvent alone would miss.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
