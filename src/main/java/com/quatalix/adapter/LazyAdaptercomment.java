/*
 * A ListView adapter showing comments with like and dislike checkboxes. Toggling a box first
 * checks for a stored username, then changes the on-screen counters and starts ConnectTask
 * requests. Each ConnectTask calls connectCategory off the main thread to post the rating to the
 * server. Its result token picks the toast shown afterwards. The context and inflater are static,
 * so every instance shares the ones set by the most recent constructor, and the request fields go
 * through the static httpPostJson.json.
 */
package com.quatalix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.httpPostJson;
import com.quatalix.function.show_toast;
import com.quatalix.function.visibility;
import com.quatalix.item.COMMENT_LIST;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LazyAdaptercomment extends BaseAdapter {

    /**
     * Static, so each new adapter overwrites it for all instances; listeners, tasks and toasts
     * read it.
     */
    static Context context;
    List<COMMENT_LIST> commentList;
    /**
     * Also static; created from the context passed to the latest constructor.
     */
    private static LayoutInflater inflater = null;


    public LazyAdaptercomment(Context listViewData, List<COMMENT_LIST> commentList1) {
        context = listViewData;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.commentList = commentList1;
    }

    public int getCount() {
        return commentList.size();
    }
    public Object getItem(int position) {
        return position;
    }
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when given and inflates against the parent without attaching. Every row's
     * state is reset on each call, so recycled rows carry nothing over.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if (convertView == null)
            vi = inflater.inflate(R.layout.item_comment, parent, false);

        RelativeLayout vrelLayout = vi.findViewById(R.id.vrel);
        final ProgressBar progressBar = vi.findViewById(R.id.pBar);
        progressBar.setVisibility(View.INVISIBLE);
        TextView username=vi.findViewById(R.id.username);
        TextView date=vi.findViewById(R.id.date);
        TextView comment=vi.findViewById(R.id.comment);
        final TextView countlike=vi.findViewById(R.id.countlike);
        final TextView countdislike=vi.findViewById(R.id.countdislike);
        final CheckBox like=vi.findViewById(R.id.like);
        final CheckBox dislike=vi.findViewById(R.id.dislike);
        // Listeners are removed before the boxes are reset, so unchecking a recycled row doesn't
        // fire the previous row's handlers and send requests.
        like.setOnCheckedChangeListener(null);
        dislike.setOnCheckedChangeListener(null);
        like.setChecked(false);
        dislike.setChecked(false);

        COMMENT_LIST COMMENT_LIST = commentList.get(position);
        username.setText(COMMENT_LIST.getName());
        date.setText(COMMENT_LIST.getDate());
        comment.setText(COMMENT_LIST.getComment());
        // Counts always restart at 0 on each bind and are not read from the comment item; after
        // that the TextViews hold the only copy.
        countlike.setText(String.valueOf(0));
        countdislike.setText(String.valueOf(0));

        final RelativeLayout vrelLayout_f=vrelLayout;
        final ProgressBar progressBar_f=progressBar;
        final COMMENT_LIST COMMENT_LIST_f = COMMENT_LIST;
        final CheckBox dislike_f = dislike;
        final TextView countlike_f = countlike;
        final TextView countdislike_f = countdislike;

        // Runs after the box state has changed. Unchecking like here re-enters the like listener,
        // which takes no branch while dislike is checked and like is not. Example: with like
        // unchecked and the counter at 0, checking dislike shows -1 and sends
        // "positive"/"dislike"; unchecking it from 0 shows 1 and sends "negative"/"dislike".
        dislike_f.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // No stored username means not logged in: the box is reverted and a login prompt toast
            // is shown.
            if (SharedPref.getDefaults("username",context)==null){
                dislike.setChecked(false);
                show_toast.show(context,"کاربر گرامی!",context.getResources().getString(R.string.firstlogin),1);
            }else {
                // Counters are parsed back from the text, which works because only this code
                // writes them, always as integers.
                int count_like=Integer.parseInt(countlike_f.getText().toString());
                int count_dislike=Integer.parseInt(countdislike_f.getText().toString());
                if (like.isChecked()){
                    if (dislike.isChecked()){
                        like.setChecked(false);
                        countlike_f.setText(String.valueOf(count_like-1));
                        countdislike_f.setText(String.valueOf(count_dislike-1));
                        // Two separate tasks, each showing and then hiding the same progress
                        // overlay; execute() on the default executor runs them one after another.
                        new ConnectTask(context, vrelLayout_f, progressBar_f, Integer.parseInt(COMMENT_LIST_f.getId()), "negative", "like").execute();
                        new ConnectTask(context, vrelLayout_f, progressBar_f, Integer.parseInt(COMMENT_LIST_f.getId()), "positive", "dislike").execute();
                    }
                }else{
                    if (dislike.isChecked()){
                        like.setChecked(false);
                        countdislike_f.setText(String.valueOf(count_dislike-1));
                        new ConnectTask(context, vrelLayout_f, progressBar_f, Integer.parseInt(COMMENT_LIST_f.getId()), "positive", "dislike").execute();

                    }else{

                        countdislike_f.setText(String.valueOf(count_dislike+1));
                        new ConnectTask(context, vrelLayout_f, progressBar_f, Integer.parseInt(COMMENT_LIST_f.getId()), "negative", "dislike").execute();

                    }

                }
            }
        });

        // With dislike checked, checking like unchecks dislike, which re-enters the dislike
        // listener and takes no branch there. Both counters then rise by one and two requests go
        // out. Otherwise checking adds one and sends "positive"/"like", and unchecking subtracts
        // one and sends "negative"/"like". For example, 3 becomes 4 when checked.
        like.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (SharedPref.getDefaults("username",context)==null){
                like.setChecked(false);
                show_toast.show(context,"کاربر گرامی!",context.getResources().getString(R.string.firstlogin),1);
            }else {

                int count_like=Integer.parseInt(countlike_f.getText().toString());
                int count_dislike=Integer.parseInt(countdislike_f.getText().toString());
                if (dislike_f.isChecked()){
                    if (like.isChecked()){
                        dislike_f.setChecked(false);
                        countlike_f.setText(String.valueOf(count_like+1));
                        countdislike_f.setText(String.valueOf(count_dislike+1));
                        new ConnectTask(context, vrelLayout_f, progressBar_f, Integer.parseInt(COMMENT_LIST_f.getId()), "positive", "like").execute();
                        new ConnectTask(context, vrelLayout_f, progressBar_f, Integer.parseInt(COMMENT_LIST_f.getId()), "negative", "dislike").execute();
                    }
                }else{
                    if (like.isChecked()){
                        // Dislike is already unchecked on this path, so this call changes nothing
                        // and fires no listener.
                        dislike_f.setChecked(false);
                        countlike_f.setText(String.valueOf(count_like+1));
                        new ConnectTask(context, vrelLayout_f, progressBar_f, Integer.parseInt(COMMENT_LIST_f.getId()), "positive", "like").execute();
                    }else{
                        countlike_f.setText(String.valueOf(count_like-1));
                        new ConnectTask(context, vrelLayout_f, progressBar_f, Integer.parseInt(COMMENT_LIST_f.getId()), "negative", "like").execute();
                    }
                }
            }
        });

        return vi;

    }

    /**
     * One task per rating request: onPreExecute shows the progress overlay, doInBackground calls
     * the outer adapter's connectCategory, and onPostExecute hides the overlay and picks a toast.
     * It is an inner class so it can reach connectCategory.
     */
    @SuppressLint("StaticFieldLeak")
    public class ConnectTask extends AsyncTask<String, String, String> {

        Context context;
        int id;
        ProgressBar progressBar;
        RelativeLayout VrelLayout;
        /**
         * Set in doInBackground and read again in onPostExecute for the success check.
         */
        String status = null;
        String value, type;

        public ConnectTask(Context listViewData, RelativeLayout vrel, ProgressBar pBar, int id, String value, String type) {

            //set context variables if required
            VrelLayout = vrel;
            progressBar = pBar;
            context = listViewData;
            this.id=id;
            this.value=value;
            this.type=type;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            visibility.setVisibility(VrelLayout, progressBar, true);
        }
        @Override
        protected String doInBackground(String... strings) {

            status = connectCategory(id,value,type,context,VrelLayout);
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            visibility.setVisibility(VrelLayout, progressBar, false);
            new ConnectTask(this.context,VrelLayout,progressBar,id,value,type);
            // Result is one of connectCategory's four tokens: "else", "exception", "offline" or
            // "secess"; connectCategory never returns null.
            if (result.equals("else")) {
                visibility.setVisibility(VrelLayout, progressBar, false);
                show_toast.show(context,"کاربر گرامی!",context.getResources().getString(R.string.error),1);

            }else if (result.equals("exception")) {
                    visibility.setVisibility(VrelLayout, progressBar, false);
                show_toast.show(context,"کاربر گرامی!",context.getResources().getString(R.string.error),1);

            }else if (result.equals("offline")) {
                    visibility.setVisibility(VrelLayout, progressBar, false);
                show_toast.show(context,"کاربر گرامی!",context.getResources().getString(R.string.disconnect),1);
            }else if (result != null && status.equals("secess")) {
                show_toast.show(context,"کاربر گرامی!",context.getResources().getString(R.string.commentsended),1);
            }
        }
    }


    /**
     * Runs on the background thread. Returns "offline" without any request when there is no
     * connection. Otherwise it posts the rating and returns "secess" or "else" depending on
     * StatusHandler, or "exception" on JSON or IO failure.
     */
    private String connectCategory(int id, String value, String type, Context content2, RelativeLayout vrelLayout) {
        WifiManager wm = (WifiManager) content2.getSystemService(Context.WIFI_SERVICE);
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        boolean CONNECTIVITY_OK;
        String str1;
        CONNECTIVITY_OK = hasConnection.isConnected(content2);
        if (CONNECTIVITY_OK) {
            try {
                // Fields are written into the static httpPostJson.json, not a local object, so
                // each call overwrites the same keys there.
                httpPostJson.json.put("cas_id", SharedPref.getDefaults("cas_id",content2));
                httpPostJson.json.put("content2_comment_id", id);
                httpPostJson.json.put("ip", ip);
                httpPostJson.json.put("type", type);
                httpPostJson.json.put("value", value);
                JSONObject jsonObject = httpPostJson.httpPostJson(GlobalVariables._Servername + GlobalVariables._Comment_rating_add);
                // A response without an integer "status" throws JSONException and yields
                // "exception".
                int status = jsonObject.getInt("status");
                // StatusHandler decides acceptance from the server status code and is also handed
                // the layout.
                if (StatusHandler.Status(content2, vrelLayout,status,true,""))
                {
                    str1 = "secess";
                }else {
                    str1 = "else";
                }

            } catch (JSONException e) {
                Log.e("exception", "JSONException");
                str1 = "exception";
            } catch (IOException e) {
                Log.e("exception", "IOException");
                str1 = "exception";
            }
        }else {
            str1 = "offline";
        }
        return str1;
    }


}
