/*
 * Lists the user's login sessions and lets the user close any session but the current one. The
 * close button opens a shared confirmation dialog, and its OK handler calls delete. delete posts
 * the session id and stored cas_id to the server with the stored token. The reply's status decides
 * what follows: a retry through setLogin or setToken with the same data held in their static
 * fields, a full sign-out to the splash screen, or removal of the row. Without a connection, a
 * retry dialog runs delete again.
 */
package com.quatalix.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.activity.Splash;
import com.quatalix.activity.accountsList;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_delete;
import com.quatalix.function.show_toast;
import com.quatalix.item.ACCOUNT;
import com.quatalix.item.HolderViewAccount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LazyAdapterAccount extends RecyclerView.Adapter<HolderViewAccount> {
    private final Context context;
    private final List<ACCOUNT> picList;
    /**
     * Static inflater reset by each constructor; rows themselves are inflated in
     * onCreateViewHolder.
     */
    private static LayoutInflater inflater = null;
    /**
     * Static, so it is shared by all instances. It is recreated on every bind, so delete shows the
     * dialog made by the latest bind.
     */
    public static ProgressDialog progressDialog;
    private show_connection showConnection;

    public LazyAdapterAccount(Context context, List<ACCOUNT> picList) {
        this.context = context;
        this.picList = picList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return picList.size();
    }

    public Object getItem(int position) {
        return position;
    }


    @NonNull
    @Override
    public HolderViewAccount onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account, null);
        return new HolderViewAccount(root);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewAccount holder, @SuppressLint("RecyclerView") final int position) {

        // Binds nothing for an empty list or a position past the list's end.
        if (picList.size() > 0 && picList.size() > position) {
            showConnection = new show_connection(context);
            // The connection and progress dialogs are recreated on each bind; delete relies on at
            // least one bind having set them.
            progressDialog = new Custom_Progress(context);

            holder.hardware.setText(picList.get(position).getHardware());
            holder.software.setText(picList.get(position).getSoftware());
            // Only an OS string containing android sets the label, to the Persian word for
            // Android; otherwise the text is left unchanged.
            if (picList.get(position).getOs().contains("android")) {
                holder.os.setText("اندروید");
            }
            holder.ip.setText(picList.get(position).getIp());
            holder.date.setText(picList.get(position).getDate_start());

            // A session whose current value is "t" is the one in use, so its close button is
            // hidden.
            if (picList.get(position).getCurrent().equals("t")) {
                holder.close.setVisibility(View.GONE);
            } else {
                holder.close.setVisibility(View.VISIBLE);
            }

            holder.close.setOnClickListener(v -> {
                new show_delete(context);
                // The shared dialog's OK button is rewired on each open with this row's session id
                // and account.
                show_delete.ok.setOnClickListener(view -> delete(context, picList.get(position).getId(), picList.get(position), show_delete.d));
            });
        }
    }

    @Override
    public int getItemCount() {
        return picList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void delete(Context context, String id, ACCOUNT account, Dialog d) {
        if (hasConnection.isConnected(context)) {
            // Closes any earlier no-connection dialog before the request starts.
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            // Any exception from showing the progress dialog is printed, and the request still
            // goes out.
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Map<String, String> params = new HashMap<>();
            String userCash = SharedPref.getDefaults("cas_id", context);
            params.put("cas_id", userCash);
            params.put("id", id);

            // The body holds cas_id and the session id. The URL built below carries the current
            // time as t, so each request URL is different.
            JSONObject jsonBody = new JSONObject(params);

            Log.e("params", jsonBody.toString());
            // url
            String url = GlobalVariables._Servername + "v1/profile/session_delete?t=" + System.currentTimeMillis();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {
                        Log.e("res", String.valueOf(response));

                        try {
                            // Status 2 passes the list, id, account and dialog to setLogin and 3
                            // sends the user back to the splash screen; -2 and -3 do the same
                            // through setToken. Both setLogin and setToken are given code 79.
                            // Status 8 means the session was deleted.
                            if (response.getInt("status") == 2) {
                                setLogin.accountList = picList;
                                setLogin.id = id;
                                setLogin.account = account;
                                setLogin.d = d;

                                new setLogin().Connect(context, 79);
                            } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                setToken.accountList = picList;
                                setToken.id = id;
                                setToken.account = account;
                                setToken.d = d;

                                new setToken().Connect(context, 79);
                            } else if (response.getInt("status") == 3) {
                                // Sets cas_id to null, clears the other profile keys to empty
                                // strings and sets isOnce to f, then starts the splash screen and
                                // finishes this activity.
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
                            } else if (response.getString("status").equals("8")) {
                                // Removal goes through accountsList's static item list; the
                                // refresh then redraws from picList.
                                accountsList.itemList.remove(account);
                                notifyDataSetChanged();
                                d.dismiss();

                                progressDialog.dismiss();
                                show_toast.show(context, "کاربر گرامی!", "حذف حساب کاربری با موفقیت انجام شد.", 2);
                            }
                        } catch (JSONException e) {
                            // A reply with no readable status, or a network error, only closes the
                            // progress dialog.
                            progressDialog.dismiss();
                        }
                    }, error -> progressDialog.dismiss()) {

                /*
                 * Request Header
                 * */
                @Override
                public Map<String, String> getHeaders() {
                    // The stored token is sent in a token header on this request.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };


            // The request is queued on the app-wide queue under tag 124.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "124");

        } else {
            // While offline, the no-connection dialog's check button closes the dialog and calls
            // delete again with the same arguments.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                delete(context, id, account, d);
            });
        }
    }
}
