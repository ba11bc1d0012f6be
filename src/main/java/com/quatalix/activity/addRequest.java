/*
 * The screen first loads three option lists (equipment, type, priority) with separate POSTs, each
 * filling a shared static list and its spinner. The category comes through the public static
 * category_id and category_text, cleared in onCreate and shown in onResume after returning from
 * Mycontent. Holding the record button records a voice note to one fixed file, which the play
 * button replays. Upload validates the category, title and description in that order. It then
 * starts UploadRequest, which posts a multipart form with progress and, on a successful status,
 * clears the category and closes the screen.
 */
package com.quatalix.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterspinner;
import com.quatalix.function.AndroidMultiPartEntity;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_toast;
import com.quatalix.item.OPTION;
import com.quatalix.item.PermissionItem;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

// New help-desk ("madad") request: category (picked in Mycontent), equipment, type, priority, title, description and
// an optional voice note, sent to v1/madad/request/add.
public class addRequest extends baseActivity {
    /**
     * Public and static so another screen can set them. The upload refuses to start while
     * category_id is empty.
     */
    public static String category_id = "", category_text = "";
    /**
     * Static, and set to the current activity in onCreate. Listeners, the option callbacks and
     * UploadRequest all use it.
     */
    private static Context context;
    private static RelativeLayout VrelLayout;
    private static ProgressBar progressBar;
    private static Spinner equipmentSpin, typeSpin, prioritySpin;
    private static ImageButton record;
    /**
     * These lists are cleared and refilled in place by each options response. Because the spinner
     * adapter is built from the same list, selectedId can index it by spinner position.
     */
    private static final List<OPTION> equipmentItems = new ArrayList<>();
    private static final List<OPTION> typeItems = new ArrayList<>();
    private static final List<OPTION> priorityItems = new ArrayList<>();
    TextView category;
    EditText title, description;
    ImageButton play;
    Chronometer cornom;
    MediaRecorder myRecorder;
    MediaPlayer myPlayer;
    String outputFile;
    /**
     * Becomes true only after a recording stops without error. The upload attaches the file only
     * while this is true and the file exists.
     */
    boolean hasVoice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_request);
        context = this;
        // Reset so a category chosen on an earlier visit does not carry over.
        category_id = "";
        category_text = "";

        VrelLayout = findViewById(R.id.rel);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.title)).setText("ثبت درخواست");
        findViewById(R.id.back).setOnClickListener(v -> finish());

        category = findViewById(R.id.category);
        category.setOnClickListener(v -> startActivity(new Intent(context, Mycontent.class)));
        equipmentSpin = findViewById(R.id.equipmentSpin);
        typeSpin = findViewById(R.id.typeSpin);
        prioritySpin = findViewById(R.id.prioritySpin);
        title = findViewById(R.id.requestTitle);
        description = findViewById(R.id.description);

        // Every recording overwrites this one file, and playback and upload both read it.
        outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recording.mp3";
        cornom = findViewById(R.id.cornom);
        play = findViewById(R.id.play);
        // Play stays disabled until the first recording stops successfully.
        play.setEnabled(false);
        record = findViewById(R.id.recorde);
        // The record button is enabled only when both permission checks pass; onGuarantee
        // evaluates them again later.
        record.setEnabled(isRecordAllowed());
        myPlayer = new MediaPlayer();
        // Press and hold: DOWN starts recording and UP stops it. Returning true on DOWN is what
        // makes the listener receive the matching UP.
        record.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Resetting the base to now makes the chronometer count from zero for each
                // recording.
                cornom.setBase(SystemClock.elapsedRealtime());
                cornom.start();
                myRecorder = new MediaRecorder();
                myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                myRecorder.setOutputFile(outputFile);
                try {
                    myRecorder.prepare();
                    myRecorder.start();
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                cornom.stop();
                try {
                    // A new recorder is created on each press, so each one is stopped and released
                    // here.
                    myRecorder.stop();
                    myRecorder.release();
                    hasVoice = true;
                    play.setEnabled(true);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        });
        // Toggles playback: while playing it stops; otherwise it loads the recorded file again and
        // starts from the beginning.
        play.setOnClickListener(v -> {
            if (myPlayer.isPlaying()) {
                myPlayer.stop();
            } else {
                try {
                    // reset returns the player to its idle state, which setDataSource requires
                    // after a previous stop or playback.
                    myPlayer.reset();
                    myPlayer.setDataSource(outputFile);
                    myPlayer.prepare();
                    myPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.upload).setOnClickListener(v -> {
            // Only the first failed check is reported, and UploadRequest runs only when all three
            // pass.
            if (category_id.equals("")) {
                show_toast.show(context, "کاربر گرامی!", "دسته بندی درخواست را انتخاب کنید.", 1);
            } else if (TextUtils.isEmpty(title.getText().toString())) {
                title.setError(getString(R.string.error_field_required));
            } else if (TextUtils.isEmpty(description.getText().toString())) {
                description.setError(getString(R.string.error_field_required));
            } else {
                new UploadRequest().execute();
            }
        });

        // The three loads run as separate requests. Each passes its own code, which is used as the
        // queue tag and also given to setLogin or setToken for a retry.
        equipment(context);
        type(context);
        priority(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // category_text is shown only when set, so the layout's default text stays until a
        // category is chosen.
        if (category != null && !category_text.equals(""))
            category.setText(category_text);
    }

    /**
     * The && short-circuits, so the storage permission is checked, with code 6, only after the
     * audio permission check, with code 5, has passed.
     */
    private boolean isRecordAllowed() {
        return CheckPermission.permission(context, new PermissionItem(Manifest.permission.RECORD_AUDIO, "صدا", R.drawable.permission_ic_micro_phone, "برای ضبط پیام صوتی درخواست، به این دسترسی نیاز است.", 5), 5)
                && CheckPermission.permission(context, new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "ثبت در حافظه", R.drawable.permission_ic_storage, "برای ضبط پیام صوتی درخواست، به این دسترسی نیاز است.", 6), 6);
    }

    /**
     * Re-reads both permission checks and updates the record button; the null guard covers a call
     * before onCreate has found the button.
     */
    public void onGuarantee(String permission, int witch) {
        if (record != null)
            record.setEnabled(isRecordAllowed());
    }

    /**
     * Wrappers that differ only in URL, target list, spinner and code: 55, 56 and 57 respectively.
     */
    public void equipment(final Context context) {
        getOptions(context, GlobalVariables._Equipment, equipmentItems, equipmentSpin, 55);
    }

    public void type(final Context context) {
        getOptions(context, GlobalVariables._Type, typeItems, typeSpin, 56);
    }

    public void priority(final Context context) {
        getOptions(context, GlobalVariables._Priority, priorityItems, prioritySpin, 57);
    }

    /**
     * When offline, only a toast is shown. Otherwise it POSTs {cas_id} with the token header; the
     * timestamp query parameter makes each URL distinct. Status 2 goes to setLogin, -2 or -3 to
     * setToken, and any other status is passed to StatusHandler, whose true result fills the list
     * and spinner.
     */
    private void getOptions(final Context context, String url, List<OPTION> items, Spinner spinner, int code) {
        if (hasConnection.isConnected(context)) {
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            JSONObject object = new JSONObject(params);
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + url + "?t=" + System.currentTimeMillis(), object, response -> {
                try {
                    int status = response.getInt("status");
                    String message = "";
                    try {
                        // message is optional; a response without it passes "" to StatusHandler.
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("res", response.toString());
                    if (status == 2) {
                        new setLogin().Connect(context, code);
                    } else if (status == -2 || status == -3) {
                        new setToken().Connect(context, code);
                    } else if (StatusHandler.Status(context, VrelLayout, status, true, message)) {
                        // Clearing first keeps a repeated response from duplicating options.
                        items.clear();
                        items.addAll(new Gson().fromJson(response.getJSONArray("result").toString(), new TypeToken<List<OPTION>>() {
                        }.getType()));
                        spinner.setAdapter(new LazyAdapterspinner(context, items, null));
                        // The spinner is matched by identity against the static fields. Equipment
                        // and type get their selection listeners; priority gets none.
                        if (spinner == equipmentSpin)
                            spinner.setOnItemSelectedListener(new AddRequestEquipmentSelectedListener(this));
                        else if (spinner == typeSpin)
                            spinner.setOnItemSelectedListener(new AddRequestTypeSelectedListener(this));
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());
                    show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                }
            }, error -> {
                Log.e("VolleyError", error.toString());
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    // The token is read from preferences each time the request is sent, so a token
                    // renewed by setToken is used when the request is retried.
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // The request is tagged with its code as a string, for example "55" for equipment.
            MyApplication.getInstance(context).addToRequestQueue(jsonRequest, String.valueOf(code));
        } else {
            show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.disconnect), 1);
        }
    }

    /**
     * Returns "" when nothing is selected, because position is -1, or when the list has fewer
     * items than the position, for example before the options have loaded.
     */
    private static String selectedId(List<OPTION> items, Spinner spinner) {
        int position = spinner.getSelectedItemPosition();
        if (position >= 0 && position < items.size())
            return items.get(position).getId();
        return "";
    }

    /**
     * An inner class, so it reads the activity's title, description, outputFile and hasVoice
     * fields when it runs.
     */
    private class UploadRequest extends AsyncTask<Void, Integer, String> {
        /**
         * Set after all parts are added and before the request is sent, so the progress callback
         * divides by the full size.
         */
        long totalSize = 0;

        @Override
        protected void onPreExecute() {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(GlobalVariables._Servername + GlobalVariables._Add);
            try {
                // Progress is bytes written over totalSize, as a percentage: 5120 of 20480 bytes
                // gives 25.
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        num -> publishProgress((int) ((num / (float) totalSize) * 100))
                );
                File sourceFile = new File(outputFile);
                // With no voice note, the form has no attachment part at all.
                if (hasVoice && sourceFile.exists())
                    entity.addPart("attachment", new FileBody(sourceFile));
                entity.addPart("cas_id", new StringBody(SharedPref.getDefaults("cas_id", context)));
                entity.addPart("category_id", new StringBody(category_id));
                entity.addPart("equipment", new StringBody(selectedId(equipmentItems, equipmentSpin)));
                entity.addPart("type", new StringBody(selectedId(typeItems, typeSpin)));
                entity.addPart("priority", new StringBody(selectedId(priorityItems, prioritySpin)));
                // Title and description are URL-encoded as UTF-8 before being sent as plain string
                // parts.
                entity.addPart("title", new StringBody(URLEncoder.encode(title.getText().toString(), "utf-8")));
                entity.addPart("description", new StringBody(URLEncoder.encode(description.getText().toString(), "utf-8")));
                entity.addPart("app", new StringBody("mobile"));
                entity.addPart("app_value", new StringBody("android"));
                entity.addPart("app_ver", new StringBody(Build.VERSION.RELEASE));
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                HttpResponse response = httpclient.execute(httppost);
                int statusCode = response.getStatusLine().getStatusCode();
                // Both a non-200 status and an IOException return plain text. That text fails JSON
                // parsing in onPostExecute and shows the generic error toast.
                if (statusCode == 200)
                    return EntityUtils.toString(response.getEntity());
                return "Error occurred! Http Status Code: " + statusCode;
            } catch (IOException e) {
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.INVISIBLE);
            Log.e("res", String.valueOf(result));
            try {
                JSONObject jsonObject = new JSONObject(result);
                String message = "";
                try {
                    message = jsonObject.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only when StatusHandler accepts the status is the category cleared and the
                // screen closed; otherwise the form stays filled in.
                if (StatusHandler.Status(context, VrelLayout, Integer.parseInt(jsonObject.getString("status")), true, message)) {
                    show_toast.show(context, "کاربر گرامی!", "درخواست شما ثبت شد", 2);
                    category_id = "";
                    category_text = "";
                    finish();
                }
            } catch (JSONException e) {
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Sets baseActivity's hasClick for any touch that reaches the activity.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every touch, including those consumed by child views.
        // onTouchEvent sees only touches that no view consumed.
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
