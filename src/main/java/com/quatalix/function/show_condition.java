/*
 * Opens a cancelable dialog with a title and a WebView, then asks the server for node "1" and
 * renders the returned HTML in the WebView. The constructor builds the dialog, starts the request
 * through getNode, and shows the dialog unless the app is in the background; the response arrives
 * later on Volley's callback. A status of 2 or of -2/-3 passes the node id, WebView and title to
 * setLogin or setToken, and a status of 8 carries the content. The dialog is static, so a newer
 * instance replaces the one whose context the callback reads.
 */
package com.quatalix.function;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.item.BRANCH;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class show_condition {
    private static Dialog d;

    public show_condition(Context context, String title) {

        d = new Dialog(context);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_webview_condition);
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        WebView text = d.findViewById(R.id.textmessage);
        TextView title_text = d.findViewById(R.id.title);
        title_text.setText(title);
        TextView cancel = d.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> {
            d.dismiss();
        });
        // The request starts before the dialog is shown; its reply fills the WebView whenever it
        // arrives.
        getNode("1", context, text, title);
        if (d.getWindow() != null) {
            d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        }
        if (!IsInBackground.isBackground())
            d.show();
    }

    public void getNode(final String node_id, Context context, WebView webView, String titleValue) {
        // With no connection no request is sent and no callback runs, so the WebView stays empty.
        if (hasConnection.isConnected(context)) {
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", String.valueOf(node_id));
            Log.e("param", params.toString());
            JSONObject obj = new JSONObject(params);
            // The body is a JSON object with cas_id and id, and the current millisecond time in
            // the t query parameter makes each request URL differ.
            JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._Node_View + "?t=" + System.currentTimeMillis(), obj, response -> {
                try {

                    int x = response.getInt("status");
                    // The static fields are assigned before Connect so that setLogin has the node
                    // id, WebView and title when it runs; 134 is passed through as given.
                    if (x == 2) {
                        setLogin.id = node_id;
                        setLogin.web = webView;
                        setLogin.type_value = titleValue;
                        setLogin log = new setLogin();
                        log.Connect(d.getContext(), 134);
                    } else if (x == -2 || x == -3) {
                        setToken.id = node_id;
                        setToken.web = webView;
                        setToken.type_value = titleValue;
                        setToken t = new setToken();
                        t.Connect(d.getContext(), 134);
                    } else if (response.getInt("status") == 8) {
                        BRANCH branch = new BRANCH();


                        branch.setTitle_fa(response.getString("title_fa"));
                        branch.setFull_fa(response.getString("full_fa"));
                        branch.setBanner(response.getString("banner"));


                        String text = branch.getFull_fa();
                        // A null or empty body leaves the WebView as it was.
                        if (text != null && !text.equals("")) {
                            Log.e("contentlinear", "VISIBLE");
                            webView.loadDataWithBaseURL("", branch.getFull_fa(), "text/html", "UTF-8", "");

                        }

                    }

                } catch (JSONException e) {

                }
            }, error -> {

            }) {
                // The token header is read from SharedPref each time the request is sent.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // The request is queued with the tag "159".
            MyApplication.getInstance(context).addToRequestQueue(request_json, "159");
        }
    }

}
