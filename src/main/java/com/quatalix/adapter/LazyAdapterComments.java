/*
 * Shows ticket comments in a RecyclerView and lets a signed-in user reply to a comment or rate it
 * positive or negative. onBindViewHolder fills each row from a COMMENT_LIST and gives the row its
 * own nested RecyclerView. That nested list uses another instance of this adapter, built from the
 * item's child comments with isSub set to true. Taps on a row call setLike or setReply, which POST
 * JSON through Volley and branch on the integer "status" of the reply. For some statuses they copy
 * the adapter's list, ticket id and call arguments into static fields of setLogin or setToken
 * before calling Connect. With no connection, both methods show a dialog whose button runs the
 * same call again.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.activity.Splash;
import com.quatalix.activity.TicketView;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_not_login;
import com.quatalix.function.show_toast;
import com.quatalix.function.svg;
import com.quatalix.item.COMMENT_LIST;
import com.quatalix.item.HolderViewComments;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds COMMENT_LIST items to HolderViewComments rows; one instance serves the top-level list and
 * one more is made for each bound row to show that comment's replies.
 */
public class LazyAdapterComments extends RecyclerView.Adapter<HolderViewComments> {

    private final Context context;
    /**
     * Shared by reference with setLogin and setToken, and its items' like and dislike flags are
     * changed in place when a rating succeeds.
     */
    private final List<COMMENT_LIST> list;
    /**
     * Connection dialog shared by setLike and setReply; its check button is re-wired on each
     * offline attempt to retry that attempt.
     */
    private final show_connection showConnection;
    /**
     * True only for nested reply lists; it hides the reply button and is passed to setLogin and
     * setToken as fromWallet.
     */
    boolean isSub;
    /**
     * Sent as ticket_node_id when posting a reply, and handed to setLogin and setToken as
     * form_element_id.
     */
    private final String ticketId;
    Handler handler;

    /**
     * The context must be an Activity, because the code casts it to call runOnUiThread,
     * startActivity and finish.
     */
    public LazyAdapterComments(Context context, List<COMMENT_LIST> meabers, String ticketId, boolean isSub) {
        this.list = meabers;
        handler = new Handler();
        this.context = context;
        showConnection = new show_connection(context);
        this.isSub = isSub;
        this.ticketId = ticketId;
    }

    /**
     * Returns the boxed position index itself, not the COMMENT_LIST at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @NonNull
    @Override
    public HolderViewComments onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null root; RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_comments, null);

        return new HolderViewComments(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewComments holder, int position) {
        holder.getTitle().setText(list.get(position).getComment());
        holder.getUsername().setText(list.get(position).getName());
        // When a count is null or empty, setText is skipped and the view keeps whatever count text
        // it already shows.
        if (list.get(position).getNegative() != null && !list.get(position).getNegative().equals("")) {
            holder.getDislikeCount().setText(list.get(position).getNegative());
        }
        if (list.get(position).getPositive() != null && !list.get(position).getPositive().equals("")){
            holder.getLikeCount().setText(list.get(position).getPositive());
        }
        // Date and time are joined with one space, and the digits are then turned into Persian
        // numerals for display.
        holder.getDate().setText(FormatHelper.toPersianNumber(list.get(position).getDate()+ " " +list.get(position).getTime()));
        // The reply button toggles the answer input area between visible and gone.
        holder.getReply().setOnClickListener(view -> {
            if (holder.getLinComment().getVisibility() == View.VISIBLE){
                holder.getLinComment().setVisibility(View.GONE);
            }else {
                holder.getLinComment().setVisibility(View.VISIBLE);
            }
        });
        // The icon state comes from getMe: "positive" turns the like icon green, "negative" turns
        // the dislike icon red, and any other value, null included, shows both icons neutral.
        if (list.get(position).getMe() != null && list.get(position).getMe().equals("positive")){
            holder.getLike().setImageResource(R.drawable.ic_like_green);
            holder.getDislike().setImageResource(R.drawable.ic_dislike);
        }else if (list.get(position).getMe() != null && list.get(position).getMe().equals("negative")) {
            holder.getLike().setImageResource(R.drawable.ic_like);
            holder.getDislike().setImageResource(R.drawable.ic_dislike_red);
        } else {
            holder.getLike().setImageResource(R.drawable.ic_like);
            holder.getDislike().setImageResource(R.drawable.ic_dislike);
        }

        // The divider line is hidden only under the last row of a list.
        if (position == list.size() - 1) {
            holder.getLine().setVisibility(View.GONE);
        } else {
            holder.getLine().setVisibility(View.VISIBLE);
        }

        // Reply rows hide their reply button, so the UI offers only one level of replies.
        if (isSub) {
            holder.getReply().setVisibility(View.GONE);
        } else {
            holder.getReply().setVisibility(View.VISIBLE);
        }

        // A user counts as signed in when the stored cas_id is neither null nor empty; otherwise
        // show_not_login is shown and no request is sent.
        holder.getSetAnswer().setOnClickListener(v -> {
            if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                setReply(list.get(position).getId(), holder.getAnswer().getText().toString(), holder);
            } else {
                new show_not_login(context, null, false, null);
            }
        });

        // The item's getLike flag picks the action: not yet liked sends "like", already liked
        // sends "unlike", both with value "positive".
        holder.getLike().setOnClickListener(v -> {
            if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                if (!list.get(position).getLike()) {
                    setLike(list.get(position).getId(), position, "like", "positive", holder);
                } else {
                    setLike(list.get(position).getId(), position, "unlike", "positive", holder);
                }
            } else {
                new show_not_login(context, null, false, null);
            }
        });

        // Same as the like handler, but it reads the getDislike flag and sends value "negative".
        holder.getDislike().setOnClickListener(v -> {
            if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                if (!list.get(position).getDislike()) {
                    setLike(list.get(position).getId(), position, "like", "negative", holder);
                } else {
                    setLike(list.get(position).getId(), position, "unlike", "negative", holder);
                }
            } else {
                new show_not_login(context, null, false, null);
            }
        });

        // An icon string that contains "svg" is rendered from markup built by svg.setSvg. Any
        // other string is loaded by Picasso as an image with memory and network caching turned
        // off. Any exception along the way, such as a null icon string, shows the placeholder
        // drawable.
        try {
            if (list.get(position).getIcons().contains("svg")) {
                SVG svgImage = SVG.getFromString(svg.setSvg(list.get(position).getIcons()));
                ((Activity) context).runOnUiThread(() -> holder.getIcon().setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
            } else {
                Picasso.with(context)
                        .load(list.get(position).getIcons()).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.name)
                        .into(holder.getIcon());
            }
        }catch (Exception e){
            holder.getIcon().setImageResource(R.drawable.name);
        }

        // A one-column vertical staggered grid is used, and nested scrolling is disabled so the
        // outer list does all the scrolling.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL);
        holder.getRecyclerComment().setLayoutManager(staggeredGridLayoutManager);
        holder.getRecyclerComment().setNestedScrollingEnabled(false);
        holder.getRecyclerComment().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        LazyAdapterComments adapterComments;
        // A new child adapter is built on every bind from the item's child comments. A null child
        // list gives zero rows through getItemCount.
        adapterComments = new LazyAdapterComments(context, list.get(position).getComments(), ticketId, true);
        holder.getRecyclerComment().setAdapter(adapterComments);
        adapterComments.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so nested adapters built from items with no replies
        // show nothing.
        if (list != null){
        return list.size();
        }else {
            return 0;
        }
    }

    /**
     * Sends a rating change. type is "like" or "unlike" and type_value is "positive" or
     * "negative". On success it updates the holder's icons and counts and the item's flags at the
     * given position.
     */
    public void setLike(final String id, int position, String type, String type_value, HolderViewComments holderViewC) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> postParam = new HashMap<>();
            // The request body holds the user's cas_id, the comment id, an empty ip, and the
            // action and value.
            postParam.put("cas_id", SharedPref.getDefaults("cas_id", context));
            postParam.put("ticket_comment_id", id);
            postParam.put("ip", "");//user ip
            postParam.put("type", type);
            postParam.put("value", type_value);

            JSONObject parameters = new JSONObject(postParam);
            Log.e("parameters", parameters.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/ticket/comment_rating_add?t=" + System.currentTimeMillis(),
                    parameters, response -> {
                try {
                    int status = response.getInt("status");

                    // Status 2 copies the list, ticket id, isSub and every call argument into
                    // static fields of setLogin, then calls Connect with code 128; nothing else is
                    // done here.
                    if (status == 2) {
                        setLogin.commentLists = list;
                        setLogin.form_element_id = ticketId;
                        setLogin.fromWallet = isSub;
                        setLogin.position = position;
                        setLogin.id = id;
                        setLogin.type = type;
                        setLogin.type_value = type_value;
                        setLogin.holderViewC = holderViewC;
                        new setLogin().Connect(context, 128);
                    } else if (status == -2 || status == -3) {
                        setToken.commentLists = list;
                        setToken.form_element_id = ticketId;
                        setToken.fromWallet = isSub;
                        setToken.position = position;
                        setToken.id = id;
                        setToken.type = type;
                        setToken.type_value = type_value;
                        setToken.holderViewC = holderViewC;
                        new setToken().Connect(context, 128);
                    } else if (status == 26) {
                        show_toast.show(context, "کاربر گرامی!", response.getString("message"), 1);
                    } else if (response.getInt("status") == 3) {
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
                    }else if (status == 8){
                        if (type.equals("like") && type_value.equals("positive")) {
                            holderViewC.getLike().setImageResource(R.drawable.ic_like_green);
                            holderViewC.getDislike().setImageResource(R.drawable.ic_dislike);
                            list.get(position).setLike(true);
                            list.get(position).setDislike(false);
                            holderViewC.getLikeCount().setText(String.valueOf(response.get("positive")));
                        } else if (type.equals("unlike") && type_value.equals("positive")){
                            holderViewC.getLike().setImageResource(R.drawable.ic_like);
                            // On unlike, the like count text is replaced only when the number now
                            // shown is above zero, so a shown "0" is kept.
                            if (Integer.parseInt(holderViewC.getLikeCount().getText().toString())>0)
                            holderViewC.getLikeCount().setText(String.valueOf(response.get("positive")));
                            list.get(position).setLike(false);
                        } else if (type.equals("like") && type_value.equals("negative")){
                            holderViewC.getDislike().setImageResource(R.drawable.ic_dislike_red);
                            holderViewC.getLike().setImageResource(R.drawable.ic_like);
                            list.get(position).setDislike(true);
                            list.get(position).setLike(false);
                            Integer.parseInt(holderViewC.getDislikeCount().getText().toString());
                            holderViewC.getDislikeCount().setText(String.valueOf(response.get("negative")));
                        } else if (type.equals("unlike") && type_value.equals("negative")){
                            // On removing a dislike, the dislike count text is likewise replaced
                            // only when the number now shown is above zero.
                            holderViewC.getDislike().setImageResource(R.drawable.ic_dislike);
                            if (Integer.parseInt(holderViewC.getDislikeCount().getText().toString()) > 0)
                            holderViewC.getDislikeCount().setText(String.valueOf(response.get("negative")));
                            list.get(position).setDislike(false);
                        }

                    }
                } catch (JSONException e) {
                }
            }, error -> {
            }) {
                // The stored token is sent as a "token" header on every request.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };

            // Access the RequestQueue through your singleton class.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "126");
        } else {
            // When offline, the dialog's button closes it and calls setLike again with the same
            // arguments; if still offline, the dialog opens again.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                setLike(id, position, type, type_value, holderViewC);
            });
        }
    }

    /**
     * Posts the answer text as a reply. The parent comment id goes in "path" and the adapter's
     * ticketId goes in "ticket_node_id".
     */
    public void setReply(final String id, String comment, HolderViewComments holder) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> postParam = new HashMap<>();
            postParam.put("cas_id", SharedPref.getDefaults("cas_id", context));
            postParam.put("ticket_node_id", ticketId);
            postParam.put("ip", "");//user ip
            postParam.put("comment", comment);
            postParam.put("path", id);

            JSONObject parameters = new JSONObject(postParam);
            Log.e("parameters", parameters.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/ticket/comment_add?t=" + System.currentTimeMillis(),
                    parameters, response -> {
                try {
                    int status = response.getInt("status");

                    // Status 2 and status -2 or -3 hand off to setLogin and setToken as setLike
                    // does, but they pass the comment text as message, leave position and type
                    // unset, and use code 129.
                    if (status == 2) {
                        setLogin.commentLists = list;
                        setLogin.form_element_id = ticketId;
                        setLogin.fromWallet = isSub;
                        setLogin.id = id;
                        setLogin.message = comment;
                        setLogin.holderViewC = holder;
                        new setLogin().Connect(context, 129);
                    } else if (status == -2 || status == -3) {
                        setToken.commentLists = list;
                        setToken.form_element_id = ticketId;
                        setToken.fromWallet = isSub;
                        setToken.id = id;
                        setToken.message = comment;
                        setToken.holderViewC = holder;
                        new setToken().Connect(context, 129);
                    } else if (status == 26) {
                        show_toast.show(context, "کاربر گرامی!", response.getString("message"), 1);
                    } else if (response.getInt("status") == 3) {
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
                    }else if (status == 8){
                        // On success the answer area is hidden and a confirmation toast is shown.
                        // After a 4100 ms delay, commentList(1) is called and the rows are rebound
                        // with notifyDataSetChanged.
                        holder.getLinComment().setVisibility(View.GONE);
                        show_toast.show(context,"کاربر گرامی!","پاسخ شما ثبت شد.",2);
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        new TicketView().commentList(1);
                                        notifyDataSetChanged();
                                    }
                                }, 4100);
                    }
                } catch (JSONException e) {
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

            // Access the RequestQueue through your singleton class.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "127");
        } else {
            // When offline, the dialog's button retries setReply with the same id, text and
            // holder.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                setReply(id, comment, holder);
            });
        }
    }
}
