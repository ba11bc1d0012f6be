/*
 * Binds a list of TASK rows into a RecyclerView, where each row shows a title, an expandable
 * section with start and end dates, and a horizontal nested list of the task's users. Tapping a
 * row fetches that task's full record from the server. The static methods post JSON requests
 * through a shared Volley queue to view, delete or answer a task, each sending cas_id from
 * SharedPref and a token header. A fetched task opens in a detail dialog built by showDetails,
 * where the user can change its status, edit it, delete it or open the reply form built by
 * showReply, which calls addReply. The static context, detail dialog and connection dialog are set
 * or read by all static methods, so they need the constructor to have run first.
 */
package com.quatalix.adapter;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.activity.taskList;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.IsInBackground;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.activity.boughtTicketList;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_delete;
import com.quatalix.function.show_toast;
import com.quatalix.item.HolderViewSans;
import com.quatalix.item.OPTION;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row adapter for sub-tasks; besides binding rows, it holds the static network and dialog helpers
 * that rows and dialogs call back into.
 */
public class LazyAdapterTask1 extends RecyclerView.Adapter<HolderViewSans> {
    /**
     * Held by reference, not copied; getItemCount treats null as an empty list.
     */
    List<TASK> items;
    /**
     * Shared by every instance and overwritten by each constructor call; showDetails and showReply
     * build their dialogs with it.
     */
    private static Context context;
    /**
     * The detail dialog currently built by showDetails; a new call dismisses a showing one before
     * replacing it.
     */
    static Dialog d;
    /**
     * Reassigned on every bind, so after binding it refers only to the users adapter of the most
     * recently bound row.
     */
    LazyAdapterTaskUsers adapterT;
    /**
     * Offline dialog created in the constructor; each network method shows it when there is no
     * connection and dismisses it when there is.
     */
    static show_connection showConnection;

    /**
     * Replaces the static context and connection dialog used by all static methods, not just this
     * instance's rows.
     */
    public LazyAdapterTask1(Context mContext, List<TASK> items) {
        this.items = items;
        context = mContext;
        showConnection = new show_connection(context);
    }


    @Override
    public HolderViewSans onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflating with a null root means the item root's layout_ attributes are not resolved
        // against the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_task, null);
        HolderViewSans vh = new HolderViewSans(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewSans holder, int pos) {
        // The bind-time position is captured by both click listeners; the size checks inside them
        // keep a later, shorter list from being read past its end.
        int position = pos;
        Log.e("hiSub", items.get(position).getTitle());

        holder.title.setText(items.get(position).getTitle());
        // The nested recycler's visibility is the only expanded/collapsed state: visible means
        // collapse the dates and users and show the down arrow, otherwise expand them and show the
        // up arrow.
        holder.expand.setOnClickListener(view -> {
            boughtTicketList.preventTwoClick(view);

            if (holder.recycler.getVisibility() == View.VISIBLE) {
                holder.expand.setImageResource(R.drawable.ic_arrow_down);
                holder.date_start.setVisibility(View.GONE);
                holder.date_end.setVisibility(View.GONE);
                holder.recycler.setVisibility(View.GONE);
            } else {
                holder.expand.setImageResource(R.drawable.ic_arrow_up);
                holder.date_start.setVisibility(View.VISIBLE);
                holder.date_end.setVisibility(View.VISIBLE);
                holder.recycler.setVisibility(View.VISIBLE);

                // Dates are filled in only on expansion, and each date view is hidden again when
                // its value is null or empty, so a task with only an end date shows just that
                // line.
                if (items.size() > position) {
                    if (items.get(position).getDate_start() != null && !items.get(position).getDate_start().equals("")) {
                        holder.date_start.setText(items.get(position).getDate_start());
                        holder.date_start.setVisibility(View.VISIBLE);
                    } else
                        holder.date_start.setVisibility(View.GONE);


                    if (items.get(position).getDate_end() != null && !items.get(position).getDate_end().equals("")) {
                        holder.date_end.setText(items.get(position).getDate_end());
                        holder.date_end.setVisibility(View.VISIBLE);
                    } else
                        holder.date_end.setVisibility(View.GONE);
                }
            }

        });

        // A new one-row horizontal layout manager and users adapter are made on every bind, so a
        // recycled holder never keeps the previous row's users; RTL puts the first user at the
        // right edge.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        holder.recycler.setLayoutManager(mLayoutManager);
        holder.recycler.setNestedScrollingEnabled(false);
        holder.recycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        adapterT = new LazyAdapterTaskUsers(context, items.get(position).getUsers());
        holder.recycler.setAdapter(adapterT);
        adapterT.notifyDataSetChanged();

        // Loads the full task by id; the reply arrives asynchronously and opens the detail dialog
        // through getTaskView.
        holder.rel.setOnClickListener(view -> {
            boughtTicketList.preventTwoClick(view);

            if (items != null && items.size() > position) {
                getTaskView(context, items.get(position).getId());
            }
        });


    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes when rows are inserted or removed above it.
        return position;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Posts the cas_id and task id to v1/task/view and, on a normal status, opens showDetails with
     * the first TASK in the result array.
     */
    public static void getTaskView(Context context, String id) {
        // Offline path: the connection dialog's check button dismisses it and calls this method
        // again with the same context and id.
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            Map<String, String> params = new HashMap();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", id);

            // JSONObject(Map) turns the two entries into a body of the form {"cas_id": ..., "id":
            // ...}.
            JSONObject parameters = new JSONObject(params);
            Log.e("parameters", parameters.toString());

            // The t query value is the current time in milliseconds, so no two calls share the
            // same URL.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/task/view" + "?t=" + System.currentTimeMillis(), parameters, response -> {
                Log.e("resProject", String.valueOf(response));
                try {

                    // Status 2 stores the id in setLogin.id and calls setLogin with code 35; -2 or
                    // -3 does the same through setToken; any other status is read as a result. A
                    // missing status or result key throws JSONException, which is caught below, so
                    // nothing is shown.
                    if (response.getInt("status") == 2) {
                        setLogin.id = id;
                        new setLogin().Connect(context, 35);

                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.id = id;
                        new setToken().Connect(context, 35);
                    } else {

                        // Gson maps the result array to TASK objects; only the first element is
                        // used.
                        List<TASK> taskList = new Gson()
                                .fromJson(response.getJSONArray("result").toString(),
                                        new TypeToken<List<TASK>>() {
                                        }.getType());

                        if (taskList.size() > 0) {
                            showDetails(taskList.get(0));
                        } else {

                            // An empty result array shows a toast instead of a dialog.
                            show_toast.show(context, "کاربر گرامی!", "موردی یافت نشد.", 1);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
            }) {
                // Volley asks for headers when it runs the request, so the token is read from
                // SharedPref at send time rather than when the request object is built.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };

            // All three requests in this class use this same tag, so cancelling the queue by it
            // would drop any of them.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "9489");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getTaskView(context, id);
            });
        }
    }

    /**
     * Posts cas_id and the task id to v1/task/delete; dialog is the detail dialog, used both for
     * its decor view and to close after success.
     */
    public static void deleteTask(Context context, String id, Dialog dialog) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            Map<String, String> params = new HashMap();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", id);


            JSONObject parameters = new JSONObject(params);
            Log.e("parameters", parameters.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/task/delete" + "?t=" + System.currentTimeMillis(), parameters, response -> {
                Log.e("resDelete", String.valueOf(response));
                try {

                    // Same redirects as getTaskView for 2, -2 and -3; any other status goes to
                    // StatusHandler with the dialog's decor view and the server message, and only
                    // a true result counts as deleted.
                    if (response.getInt("status") == 2) {
                        setLogin.id = id;
                        new setLogin().Connect(context, 35);

                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.id = id;
                        new setToken().Connect(context, 35);
                    } else if (StatusHandler.Status(context, dialog.getWindow().getDecorView(), response.getInt("status"), true, response.optString("message"))) {

                        show_toast.show(context, "کاربر گرامی!", "حذف با موفقیت انجام شد.", 2);
                        // The dialog closes and the task history reloads with an empty argument
                        // 3000 ms after the toast, not at once; the Handler posts to the looper of
                        // the thread that delivers the response.
                        new Handler().postDelayed(() -> {
                            dialog.dismiss();
                            taskList.getHistory(context, "");
                        }, 3000);

                    }

                } catch (JSONException e) {
                }
            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "9489");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                deleteTask(context, id, dialog);
            });
        }
    }

    /**
     * Sends one reply to v1/task/add_answer; type is "add" or "update", the reply's id is empty
     * when adding, and its date_start carries the hours typed in showReply, sent as working_hours.
     */
    public static void addReply(Context context, String task_id, Dialog replyDialog, OPTION reply, String type, Dialog dialog) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            Map<String, String> params = new HashMap();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", reply.getId());
            params.put("type_sys", type);
            params.put("title", reply.getTitle());
            params.put("description", reply.getDescription());
            params.put("working_hours", reply.getDate_start());
            params.put("task_id", task_id);


            JSONObject parameters = new JSONObject(params);
            Log.e("parameters", parameters.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/task/add_answer" + "?t=" + System.currentTimeMillis(), parameters, response -> {
                Log.e("resDelete", String.valueOf(response));
                try {

                    // On the redirect statuses the task id, not the reply id, is stored for
                    // setLogin or setToken; every other status is treated as success without a
                    // StatusHandler check.
                    if (response.getInt("status") == 2) {
                        setLogin.id = task_id;
                        new setLogin().Connect(context, 35);

                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.id = task_id;
                        new setToken().Connect(context, 35);
                    } else {

                        show_toast.show(context, "کاربر گرامی!", "پاسخ با موفقیت ثبت شد.", 2);
                        new Handler().postDelayed(() -> {
                            // dialog may be null, but replyDialog must not be, since it is
                            // dismissed unconditionally 3000 ms after the toast.
                            if (dialog != null)
                                dialog.dismiss();
                            replyDialog.dismiss();
                            taskList.getHistory(context, "");

                        }, 3000);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "9489");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                addReply(context, task_id, replyDialog, reply, type, dialog);
            });
        }
    }


    /**
     * Builds and shows the detail dialog for one fetched task; called only from getTaskView's
     * response handler.
     */
    private static void showDetails(TASK taskInfo) {
        if (d != null && d.isShowing())
            d.dismiss();
        d = new Dialog(context);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_task_view);

        TextView title = d.findViewById(R.id.title);
        TextView dateStart = d.findViewById(R.id.dateStart);
        TextView dateEnd = d.findViewById(R.id.dateEnd);
        TextView dateReal = d.findViewById(R.id.dateReal);
        Spinner status = d.findViewById(R.id.statusSpinner);
        // The status choices come from taskList.statusList; index 0 is never sent as a new status
        // by the listener below.
        LazyAdapterspinner adapterSpinner = new LazyAdapterspinner(context, taskList.statusList, null);
        status.setAdapter(adapterSpinner);
        adapterSpinner.notifyDataSetChanged();

        TextView priority = d.findViewById(R.id.priority);
        TextView task = d.findViewById(R.id.task);
        TextView workingHours = d.findViewById(R.id.hours);
        TextView type = d.findViewById(R.id.type);

        TextView close = d.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        title.setText("عنوان: " + taskInfo.getTitle());
        dateStart.setText("تاریخ شروع: " + taskInfo.getDate_start());
        dateEnd.setText("تاریخ پایان: " + taskInfo.getDate_end());
        dateReal.setText("تاریخ تضمینی پایان: " + taskInfo.getDate_estimate());
        task.setText("" + taskInfo.getTask_obj().getTitle());
        workingHours.setText("ساعت کاری: " + taskInfo.getWorking_hours());
        type.setText("نوع: " + taskInfo.getTask_type().getType_fa());
        int selected = 0;
        // Selects the last status whose title equals the task's status title; if none matches,
        // selected stays 0 and the spinner keeps its default.
        for (int i = 0; i < taskList.statusList.size(); i++) {
            if (taskInfo.getTask_status().getTitle().equals(taskList.statusList.get(i).getTitle())) {
                status.setSelection(i);
                selected = i;
            }
            status.invalidate();
        }
        // The Spinner reports its initial selection once laid out; comparing against 0 and
        // finalSelected keeps that callback from sending an update. With titles A, B, C and status
        // B, selected is 1, so picking C (index 2) updates while picking A or B does nothing.
        int finalSelected = selected;
        status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position != 0 && position != finalSelected) {
                    // Marks the edit as an update and copies ids from the nested type, task and
                    // priority objects into the flat fields before handing the task to
                    // taskList.addTask.
                    taskList.typeAdd = "update";
                    if (status.getSelectedItemPosition() > 0)
                        taskInfo.setStatus(taskList.statusList.get(status.getSelectedItemPosition()).getId());
                    taskInfo.setType(taskInfo.getTask_type().getId());
                    taskInfo.setType_value(taskInfo.getTask_type().getType_id());
                    taskInfo.setTask(taskInfo.getTask_obj().getId());
                    taskInfo.setPriority(taskInfo.getTask_priority().getId());
                    // optionsSelectedU is rebuilt from users whose task_type_id is not "0"; each
                    // becomes an OPTION with the user's name and id plus one child holding the
                    // type id, whose title ends as "users_type_" followed by the user id because
                    // the second setTitle overwrites the first.
                    taskList.optionsSelectedU.clear();
                    for (int i = 0; i < taskInfo.getUsers().size(); i++) {
                        if (!taskInfo.getUsers().get(i).getTask_type_id().equals("0")) {
                            OPTION op = new OPTION();
                            op.setTitle(taskInfo.getUsers().get(i).getName());
                            op.setId(taskInfo.getUsers().get(i).getId());
                            ArrayList<OPTION> arrRec = new ArrayList<>();
                            OPTION rec = new OPTION();
                            rec.setId(taskInfo.getUsers().get(i).getTask_type_id());
                            rec.setTitle(taskInfo.getUsers().get(i).getName());
                            rec.setTitle("users_type_" + taskInfo.getUsers().get(i).getId() + "");
                            arrRec.add(rec);
                            op.setUsers(arrRec);
                            taskList.optionsSelectedU.add(op);

                        }
                    }
                    // The same detail dialog is passed for both dialog arguments.
                    taskList.addTask(taskInfo, d, d);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        TextView desc = d.findViewById(R.id.description);
        // Appended, so the description follows any text the layout already holds.
        desc.append(taskInfo.getDescription());
        RecyclerView recycler = d.findViewById(R.id.recycler);
        ImageView show = d.findViewById(R.id.viewDetails);

        // Toggles the description and answers together; the answers list stays hidden when the
        // task has no answers even while expanding.
        show.setOnClickListener(v -> {
                    if (desc.getVisibility() == View.VISIBLE) {
                        desc.setVisibility(View.GONE);
                        recycler.setVisibility(View.GONE);
                    } else {
                        desc.setVisibility(View.VISIBLE);
                        recycler.setVisibility(View.VISIBLE);
                        if (taskInfo.getAnswer_list().size() == 0)
                            recycler.setVisibility(View.GONE);
                    }
                }
        );

        TextView users = d.findViewById(R.id.users);
        // Each user adds "name(type title)," to the text, so the list always ends with a comma.
        for (int i = 0; i < taskInfo.getUsers().size(); i++)
            users.append(taskInfo.getUsers().get(i).getName() + "(" + taskInfo.getUsers().get(i).getTask_type_title() + "),");

        priority.setText("اولویت: " + taskInfo.getTask_priority().getTitle());

        ImageView edit = d.findViewById(R.id.edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taskList.showAddTask(taskInfo, context, d);
            }
        });
        ImageView delete = d.findViewById(R.id.delete);
        delete.setOnClickListener(v -> {

            show_delete showDelete = new show_delete(context);
            showDelete.ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDelete.d.dismiss();
                    deleteTask(context, taskInfo.getId(), d);
                }
            });

        });
        // Delete, edit and reply icons are shown only when their flag equals "t"; any other value,
        // including empty, hides them.
        if (taskInfo.getDeleteable().equals("t"))
            delete.setVisibility(View.VISIBLE);
        else
            delete.setVisibility(View.GONE);
        if (taskInfo.getEditable().equals("t"))
            edit.setVisibility(View.VISIBLE);
        else
            edit.setVisibility(View.GONE);

        recycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recycler.setNestedScrollingEnabled(false);
        recycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        LazyAdapterReply adapterT;
        // The reply adapter gets the task id and this dialog, presumably so an edited answer can
        // be sent against the right task.
        adapterT = new LazyAdapterReply(context, taskInfo.getAnswer_list(), taskInfo.getId(), d);
        recycler.setAdapter(adapterT);
        adapterT.notifyDataSetChanged();

        ImageView reply = d.findViewById(R.id.addReply);
        reply.setOnClickListener(v -> {
            // A null reply opens the form in add mode for this task.
            showReply(taskInfo, null, d);
        });

        if (taskInfo.getInsertable().equals("t"))
            reply.setVisibility(View.VISIBLE);
        else
            reply.setVisibility(View.GONE);

        // The width matches the screen and the height wraps the content; this must follow
        // setContentView, which has already run above.
        Objects.requireNonNull(d.getWindow()).setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);


        // Showing is skipped while the app is in the background or when this dialog is already on
        // screen.
        if (!IsInBackground.isBackground() && !d.isShowing())
            d.show();

    }

    /**
     * Opens the reply form; task_id is the TASK whose id is sent, reply is null for a new answer
     * or an existing answer to prefill and update, and d is the detail dialog passed through to
     * addReply.
     */
    public static void showReply(TASK task_id, OPTION reply, Dialog d) {
        Dialog sendReport;
        sendReport = new Dialog(context);
        sendReport.setCancelable(true);
        sendReport.setCanceledOnTouchOutside(true);
        sendReport.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(sendReport.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sendReport.setContentView(R.layout.dialog_add_task_reply);

        EditText title = sendReport.findViewById(R.id.title);
        EditText description = sendReport.findViewById(R.id.description);
        EditText start = sendReport.findViewById(R.id.hours);


        if (reply != null) {
            title.setText(reply.getTitle());
            start.setText(reply.getWorking_hours());
            description.setText(reply.getDescription());
        }

        // Clears all three fields; in update mode the reply id is still kept for sending.
        TextView reload = sendReport.findViewById(R.id.reload);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                title.setText("");
                start.setText("");
                description.setText("");

            }
        });

        TextView set = sendReport.findViewById(R.id.set);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Title and description are required and hours are optional; if both are empty,
                // the toast shows both messages, separated by a newline.
                boolean cancel = false;
                String message = "";

                if (title.getText().toString().equals("")) {
                    cancel = true;
                    message = "لطفا عنوان خود را وارد کنید.";

                }

                if (description.getText().toString().equals("")) {
                    cancel = true;
                    if (message.equals(""))
                        message = "لطفا توضیحات خود را وارد کنید.";
                    else
                        message += "\nلطفا توضیحات خود را وارد کنید";

                }


                if (cancel == false) {

                    OPTION req = new OPTION();
                    req.setTitle(title.getText().toString());
                    req.setDescription(description.getText().toString());
                    // The hours field is carried in date_start because addReply sends that value
                    // as working_hours.
                    req.setDate_start(start.getText().toString());
                    if (reply != null) {
                        req.setId(reply.getId());
                        addReply(context, task_id.getId(), sendReport, req, "update", d);
                    } else {
                        // A new reply goes out with an empty id and type "add"; an existing one
                        // keeps its id and uses "update".
                        req.setId("");
                        addReply(context, task_id.getId(), sendReport, req, "add", d);
                    }

                } else
                    show_toast.show(context, "کاربر گرامی!", message, 1);

            }


        });

        // The width matches the screen and the height wraps the form; this is set after
        // setContentView, which has already run above.
        Objects.requireNonNull(sendReport.getWindow()).setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);


        // As with the detail dialog, the form is not shown while the app is in the background.
        if (!IsInBackground.isBackground() && !sendReport.isShowing())
            sendReport.show();
    }


}
