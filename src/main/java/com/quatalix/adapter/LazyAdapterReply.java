/*
 * Lists the replies of one task inside a dialog, showing each reply's title, creator, creation
 * date and time, and description. Each row's edit and delete buttons appear only when the reply's
 * matching flag is "t". Edit hands a TASK carrying just this adapter's taskId to
 * LazyAdapterTask1.showReply. Delete asks for confirmation through show_delete, then deleteReply
 * posts the reply id to the server. The dialog and connection prompt are static fields, so
 * deleteReply uses the ones from the most recently constructed adapter.
 */
package com.quatalix.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.activity.taskList;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_delete;
import com.quatalix.function.show_toast;
import com.quatalix.item.HolderViewSans;
import com.quatalix.item.OPTION;
import com.quatalix.item.TASK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LazyAdapterReply extends RecyclerView.Adapter<HolderViewSans>{
    List<OPTION> items;
    private final Context context;
    String taskId;
    static boolean isUpdate;
    static show_connection showConnection;
    static Dialog dialog;

    /**
     * Overwrites the static dialog and builds a new connection prompt on every construction; the
     * list reference is kept as given, not copied.
     */
    public LazyAdapterReply(Context context, List<OPTION> items,String taskId,Dialog dialog) {
        this.items = items;
        this.context = context;
        this.taskId = taskId;
        LazyAdapterReply.dialog = dialog;
        showConnection = new show_connection(context);
    }

    @Override
    public HolderViewSans onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reply, null);
        return new HolderViewSans(view);
    }

    @Override
    public void onBindViewHolder(HolderViewSans holder, @SuppressLint("RecyclerView") int position) {
        holder.title.setText(items.get(position).getTitle());
        holder.date_start.setText(items.get(position).getCreation_date()+" "+items.get(position).getCreation_time());
        holder.name.setText(items.get(position).getCreator_full_name());
        holder.description.setText(items.get(position).getDescription());
        // Only the exact string "t" shows the button and anything else hides it; both branches set
        // visibility so a recycled holder never keeps the previous row's state.
        if (items.get(position).getEditable().equals("t")){
            holder.edit.setVisibility(View.VISIBLE);
        }else {
            holder.edit.setVisibility(View.GONE);
        }
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No field of the TASK other than the id is set here.
                TASK task=new TASK();
                task.setId(taskId);
                LazyAdapterTask1.showReply(task,items.get(position),dialog);
            }
        });

        if (items.get(position).getDeleteable().equals("t")){
            holder.delete.setVisibility(View.VISIBLE);
        }else {
            holder.delete.setVisibility(View.GONE);
        }
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new show_delete(context);
                // The listener goes on show_delete's static ok button right after construction;
                // confirming dismisses show_delete.d before the request starts.
                show_delete.ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show_delete.d.dismiss();
                        deleteReply(context,items.get(position).getId());
                    }
                });
            }
        });
    }

    /**
     * Deletes the reply with this id under the cas_id from SharedPref, with the stored token sent
     * as a header. When offline it shows the connection prompt, and its check button dismisses the
     * prompt and calls deleteReply again with the same arguments, so each tap retries until a
     * connection exists.
     */
    public static void deleteReply(Context context,String id) {
        if (hasConnection.isConnected(context)) {
            // Closes a prompt left open by an earlier offline attempt before sending.
            if (showConnection.isShowing())
                showConnection.dismiss();

            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", id);

            JSONObject parameters = new JSONObject(params);
            Log.e("parameters", parameters.toString());

            // The current time in milliseconds is appended as t, so every request URL differs.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/task/delete_answer?t=" +
                    System.currentTimeMillis(), parameters, response -> {
                Log.e("resDelete", String.valueOf(response));
                // A JSONException while reading status is ignored and the error listener is empty,
                // so a failed request leaves the dialog open with no message.
                try {
                    // Status 2 goes to setLogin and -2 or -3 to setToken, each given the id
                    // through its static field and code 35. Any other status goes to StatusHandler
                    // with the dialog's decor view and the server message, and only a true result
                    // counts as a successful delete.
                    if (response.getInt("status") == 2) {
                        setLogin.id=id;
                        new setLogin().Connect(context,35);
                    }
                    else if (response.getInt("status") == -2||response.getInt("status") == -3) {
                        setToken.id=id;
                        new setToken().Connect(context,35);
                    }

                    else if (StatusHandler.Status(context, dialog.getWindow().getDecorView(), response.getInt("status"), true, response.optString("message"))) {
                        show_toast.show(context, "کاربر گرامی!", "حذف با موفقیت انجام شد.",2);
                        // After 3000 ms the dialog closes and taskList.getHistory reloads with an
                        // empty string.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                taskList.getHistory(context,"");
                            }
                        },3000);

                    }
                } catch (JSONException ignored) {

                }

            }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {

                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Queued under tag "9489" in the app-wide request queue.
            MyApplication.getInstance(context).addToRequestQueue(request, "9489");
        }else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                deleteReply(context,id);
            });
        }

    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
