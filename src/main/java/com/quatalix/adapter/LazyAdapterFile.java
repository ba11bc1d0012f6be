/*
 * RecyclerView adapter that shows a task's attachments as rows, picks one of two row layouts from
 * the isListFile mode, and wires each row's delete and image taps. A tap either opens file details
 * or starts a pick through FileHelper.clickFile, depending on the TASK type and whether the item
 * has a filename. Server-side deletes go through delete_file, whose response status decides
 * between removing the item, handing adapter state to setLogin or setToken, or clearing the
 * session. Rows also share static state: UploadFile.isUpload gates server icon loading and
 * FormBuilder.WitchList is written per position.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.activity.Splash;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.FileHelper;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.UploadFile;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.item.ATTACH;
import com.quatalix.item.HolderViewFile;
import com.quatalix.item.TASK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LazyAdapterFile extends RecyclerView.Adapter<HolderViewFile> {

    private final Context context;
    private final show_connection showConnection;
    /**
     * Owned by the caller and mutated in place by addItem, the delete handlers and server
     * responses; the same list is passed to FileHelper, setLogin and setToken.
     */
    private final List<ATTACH> attachList;
    /**
     * Mode 2 uses the item_attach_take layout and never shows the status icon or progress; mode 1
     * clears a submitted item in place on delete, while other modes delete it on the server.
     */
    private final int isListFile;
    String form_id;
    private final GridLayoutManager stagg;
    FormBuilder fb;
    /**
     * Its getType() value ("file", "multifile", "listfile" or other) selects the tap behaviour and
     * whether row 0 is hidden.
     */
    TASK obj;

    public LazyAdapterFile(Context context, List<ATTACH> attachList, int isListFile, GridLayoutManager stagg, String form_id, TASK obj, FormBuilder fb) {

        this.context = context;
        showConnection = new show_connection(context);
        this.attachList = attachList;
        this.isListFile = isListFile;
        this.form_id = form_id;
        this.stagg = stagg;
        this.fb=fb;
        this.obj = obj;

    }

    /**
     * Returns null when the layout manager has no attached view for that position.
     */
    public View getView(int position) {
        View v = stagg.findViewByPosition(position);
        return v;
    }

    @NonNull
    @Override
    public HolderViewFile onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;

        switch (isListFile) {
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attach_take, null);
                break;

            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attach, null);
                break;

        }

        return new HolderViewFile(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewFile holder, int position) {
        final ATTACH attach = attachList.get(position);
        // The item keeps references to this row's percent view and progress bar, so code that
        // later reads them from the ATTACH updates this row.
        attachList.get(position).setPercent(holder.percent);
        holder.name.setText(attach.getTitle());

        // A default-path value of "t" marks the item with a star drawable left of its title.
        if (attach.getDefaultpath() != null && attach.getDefaultpath().equals("t")) {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star1, 0, 0, 0);
            holder.name.setCompoundDrawablePadding(10);
        }


        // The add overlay shows until the item has a bitmap icon; with only a filename, the icon
        // is fetched from the form's upload path unless an upload is in progress.
        holder.add.setVisibility(View.VISIBLE);
        if (attach.getIcons() != null) {
            holder.img.setImageBitmap(attach.getIcons());
            holder.add.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(attach.getFilename())) {
            if (!UploadFile.isUpload)
                FileHelper.setFileIcon(context, holder.img, "https://app.example/upload/form_" + form_id + "/" + attach.getFilename());
        }

        // Binding the last row clears the upload flag, so later binds load server icons again.
        if (position == attachList.size() - 1) {
            UploadFile.isUpload = false;
        }
        attach.setProgressBar(holder.progressBar);
        attach.setPercent(holder.percent);
        // getDelete() true means the item is finished: delete is offered, the WitchList slot is
        // set to 0 and progress is hidden.
        if (attach.getDelete()) {
            if (isListFile != 2) holder.status.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.VISIBLE);
            FormBuilder.WitchList[position] = 0;
            holder.progressBar.setVisibility(View.GONE);
            holder.percent.setVisibility(View.GONE);

        } else {
            if (isListFile != 2) {
                holder.status.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                // getDelete1() is a one-shot flag set by the mode-1 delete; it blanks the leftover
                // percent text once and is then reset.
                if (attach.getDelete1()) {
                    holder.percent.setText("");
                    attach.setDelete1(false);
                }
                holder.percent.setVisibility(View.VISIBLE);
            }
            holder.delete.setVisibility(View.INVISIBLE);
        }

        // Submitted items get a delete that either resets the slot to an empty placeholder (mode
        // 1, item kept in the list) or deletes the file on the server.
        if (attach.getStatus()) {
            holder.status.setImageResource(R.drawable.submit);
            holder.delete.setOnClickListener(v -> {
                if (isListFile == 1) {
                    attach.setIcons(null);
                    attach.setDelete(false);
                    attach.setDelete1(true);
                    attach.setFilename("");
                    attach.setStatus(false);
                    holder.img.setImageResource(R.drawable.name);
                    notifyDataSetChanged();

                } else {
                    delete_file(position);
                }

            });
        } else {
            holder.status.setImageResource(R.drawable.close_red);
            holder.delete.setOnClickListener(v -> {
                // Unsubmitted items are still uploading: requests tagged with the item's
                // id_position are cancelled and the item is dropped locally without a server call.
                MyApplication.getRequestQueue().cancelAll(attach.getId_position());
                attachList.remove(position);
                notifyDataSetChanged();
            });
        }
        // For "listfile", a filled slot opens details and an empty one starts a pick with request
        // code 3 at this position; other non-file types only open details.
        holder.img.setOnClickListener(v -> {
            Log.e("pos",""+position);
            if (!obj.getType().equals("file") && !obj.getType().equals("multifile")) {
                if (obj.getType().equals("listfile")){
                    if(attachList.get(position).getFilename()!=null&& !attachList.get(position).getFilename().equals("")) {

                        // The item counts as an image when its extension maps to the "pic" type.
                        boolean isImage=FileHelper.getTypeFile(FileHelper.getExtension(attachList.get(position).getFilename())).equals("pic");
                        FileHelper.showFileDetails(context, obj.getForm_id(), attachList.get(position).getFilename(), isImage, false,attachList);
                    }
                    else{
                        fb.setRequestcode(3);
                        FileHelper.clickFile(context, position, fb, obj, LazyAdapterFile.this,
                                attachList.get(position),attachList);
                    }
                }else{

                    if(attachList.get(position).getFilename()!=null&& !attachList.get(position).getFilename().equals("")) {

                        boolean isImage=FileHelper.getTypeFile(FileHelper.getExtension(attachList.get(position).getFilename())).equals("pic");
                        FileHelper.showFileDetails(context, obj.getForm_id(), attachList.get(position).getFilename(), isImage, false,attachList);
                    }
                }
            } else {

                if(attachList.get(position).getFilename()!=null&& !attachList.get(position).getFilename().equals("")) {

                    boolean isImage=FileHelper.getTypeFile(FileHelper.getExtension(attachList.get(position).getFilename())).equals("pic");
                    FileHelper.showFileDetails(context, obj.getForm_id(), attachList.get(position).getFilename(), isImage, obj.getType().equals("multifile"),attachList);}
                else {
                    // Item 0's size holds the upload cap, with "0" meaning no cap; e.g. size "3"
                    // and four items gives 3 >= 3, so a toast is shown instead of a picker.
                    if (obj.getType().equals("multifile") && !attachList.get(0).getSize().equals("0") && attachList.size()-1 >= Integer.parseInt(attachList.get(0).getSize())) {
                        show_toast.show(context, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!",
                                "\u0633\u0642\u0641 \u0622\u067e\u0644\u0648\u062f \u067e\u0631 \u0634\u062f.", 1);
                    } else {
                        // File and multifile picks use request code 2 and always pass index 0 to
                        // clickFile.
                        fb.setRequestcode(2);
                        FileHelper.clickFile(context, 0, fb, obj, LazyAdapterFile.this, attachList.get(position),attachList);
                    }
                }
            }
        });

        // In modes 0 and 2 with type "file", row 0 is hidden once more than one item exists; e.g.
        // two items show only row 1.
        switch (isListFile) {
            case 0:
            case 2:
                if (attachList.size() > 1 && position == 0 && obj.getType().equals("file"))
                    holder.parent.setVisibility(View.GONE);
                else
                    holder.parent.setVisibility(View.VISIBLE);
                break;
            default:
                holder.parent.setVisibility(View.VISIBLE);
                break;
        }

    }
    @Override
    public int getItemCount() {
        return attachList.size();
    }

    /**
     * Sends a POST with the session id, filename and device/app fields when connected; otherwise
     * shows the connection dialog, whose check button dismisses it and retries with the same
     * position.
     */
    public void delete_file(final int position) {


        if (hasConnection.isConnected(context)) {

            // Closes a dialog still open from an earlier offline attempt.
            if (showConnection.isShowing()) showConnection.dismiss();

            // The item is captured before the request so a status 8 response removes this object
            // even if positions have shifted meanwhile.
            final ATTACH target = attachList.get(position);
            Map<String, String> jsonParams = new HashMap<String, String>();
            jsonParams.put("cas_id", SharedPref.getDefaults("cas_id", context));
            jsonParams.put("filename", attachList.get(position).getFilename());
            jsonParams.put("os", "android");
            jsonParams.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            jsonParams.put("software", SharedPref.getDefaults("software", context));
            jsonParams.put("software_ver", SharedPref.getDefaults("version", context));


            JSONObject params = new JSONObject(jsonParams);
            Log.e("param", params.toString());

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/form/delete_file?t=" + System.currentTimeMillis(), params, response -> {
                        try {


                            // Status 2 stores the adapter's state in setLogin's static fields
                            // before Connect with code 31; statuses -2 and -3 do the same through
                            // setToken.
                            if (response.getInt("status") == 2) {
                                setLogin.page = position;
                                setLogin.attachList = attachList;
                                setLogin.isListFile = isListFile;
                                setLogin.stagg = stagg;
                                setLogin.obj = obj;
                                setLogin.fb = fb;
                                setLogin.form_id = form_id;
                                new setLogin().Connect(context, 31);
                            } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {


                                setToken.page = position;
                                setToken.attachList = attachList;
                                setToken.isListFile = isListFile;
                                setToken.stagg = stagg;
                                setToken.obj = obj;
                                setToken.fb = fb;
                                setToken.form_id = form_id;

                                new setToken().Connect(context, 31);

                            } else if (response.getInt("status") == 3) {

                                // Status 3 clears the stored session values and restarts at
                                // Splash; context must be an Activity, otherwise the cast throws
                                // and the catch block prints it.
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
                                // Status 8 is read with getString, so a numeric 8 in the response
                                // also matches here.
                                attachList.remove(target);
                                notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            // A response without an int status ends here with only a stack trace,
                            // leaving the list unchanged.
                            e.printStackTrace();
                        }
                    }, error -> {
            }) {

                // The stored token is sent as a header on every delete request.
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));

                    return headers;
                }
            };

            // The request is queued under the tag "125".
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "125");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                delete_file(position);
            });
        }
    }


    /**
     * Appends without notifying the adapter, so the caller must trigger a notify for the new row
     * to appear.
     */
    public void addItem(ATTACH obj_array) {
        attachList.add(obj_array);
    }

    public int getCount() {
        return attachList.size();
    }

    public ATTACH getItem(int position) {
        return attachList.get(position);
    }

    /**
     * Ids equal positions, so they change whenever an item is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    public int getListFile() {
        return isListFile;

    }
}
