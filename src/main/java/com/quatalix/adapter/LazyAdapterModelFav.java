/*
 * Shows a list of MODEL items in a RecyclerView and handles taps on them. Each item gets an
 * icon-only or a titled layout, an SVG or bitmap icon, and listeners on the row, info button,
 * login prompt and star. Row taps go through setbtn to onclick, which may report a widget tap with
 * setClickCount and checks the item's required app version. It then either opens a nested category
 * through newHome and HomeFragment, or sets "clicked" in SharedPref so the click-count response
 * opens the link. Star taps call setFavourite, which posts to the server and reloads the favourite
 * screen on success. The list is static, so all instances share it and pass it on to setLogin and
 * setToken.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.activity.Splash;
import com.quatalix.activity.favourite;
import com.quatalix.activity.fragments.HomeFragment;
import com.quatalix.activity.newHome;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.IsInBackground;
import com.quatalix.function.Log;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.activity.boughtTicketList;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_not_login;
import com.quatalix.function.show_toast;
import com.quatalix.function.show_update;
import com.quatalix.function.svg;
import com.quatalix.item.CSS;
import com.quatalix.item.HolderView;
import com.quatalix.item.MODEL;
import com.quatalix.item.STYLE_CSS;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getItemViewType returns a layout resource id as the view type, so onCreateViewHolder can inflate
 * that value directly.
 */
public class LazyAdapterModelFav extends RecyclerView.Adapter<HolderView> {

    /**
     * Must be an Activity, because it is cast to Activity for runOnUiThread, startActivity and
     * finish.
     */
    public final Context context;
    private final String type;
    /**
     * One connection-error dialog is shared by setFavourite and setClickCount; its check button
     * repeats whichever call found no connection.
     */
    private final show_connection showConnection;
    /**
     * Static, so each new adapter replaces the list that every existing instance reads; setLogin
     * and setToken are handed this same reference.
     */
    public static List<MODEL> picList;
    /**
     * Set to the current list just before a category is opened, which keeps the level being left.
     */
    public static List<MODEL> lastPic;
    public boolean searching;
    /**
     * When true, icons come from getIcons_search instead of getIcons; the value is also forwarded
     * to setLogin and setToken, and as fromWallet in setClickCount.
     */
    boolean isMore;

    /**
     * type sets the extra click targets in setbtn ("list" or "horizontal") and the default title
     * font in onBindViewHolder ("horizontal" or "grid" versus any other value); the list reference
     * itself is stored in the static picList.
     */
    public LazyAdapterModelFav(Context context, List<MODEL> list, String type, boolean isMore) {
        this.context = context;
        showConnection = new show_connection(context);
        this.type = type;
        picList = list;
        this.isMore = isMore;
        searching = searching;
    }

    @NonNull
    @Override
    public HolderView onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // i is the value returned by getItemViewType, either R.layout.model_icon or
        // R.layout.model_new, inflated without attaching to the parent.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(i, viewGroup, false);
        return new HolderView(view);
    }

    @Override
    public int getItemViewType(int position) {
        // An empty title picks the icon-only layout, any other title the titled one;
        // onBindViewHolder repeats the same test to choose how the icon is drawn.
        if (picList.get(position).getTitle().equals("")) {
            return R.layout.model_icon;
        } else {
            return R.layout.model_new;
        }
    }

    /**
     * Fills one holder and attaches fresh listeners on every bind, replacing those left from the
     * item the holder showed before it was recycled.
     */
    @Override
    public void onBindViewHolder(final HolderView holderView, final int position) {
        // count, title and icon exist only in some layouts, hence the null checks; views used
        // later without a check must exist in both layouts.
        if (holderView.count != null) {
            holderView.count.setText(picList.get(position).getCount());
        }
        if (holderView.title != null) {
            holderView.title.setText(picList.get(holderView.getAdapterPosition()).getTitle());
        }
        if (holderView.icon != null) {
            try {
                // Icon-only items get a rounded bitmap, while titled items get an unrounded 80 by
                // 80 one; both branches pick the URL the same way.
                if (picList.get(position).getTitle().equals("")) {
                    String url = picList.get(position).getIcons();
                    if (isMore) {
                        url = picList.get(position).getIcons_search();
                    }

                    // Any URL that contains "svg" anywhere is handled as SVG: the result of
                    // svg.setSvg is parsed by AndroidSVG and rendered to a Picture on the UI
                    // thread.
                    if (url.contains("svg")) {
                        SVG svg1 = SVG.getFromString(svg.setSvg(url));
                        ((Activity) context).runOnUiThread(() -> holderView.icon.setImageDrawable(new PictureDrawable(svg1.renderToPicture())));
                    } else {
                        // Picasso shows R.drawable.name while loading and after a failure, then
                        // clips the image with ImageRoundCorners1.
                        Picasso.with(context).load(url).placeholder(R.drawable.name).error(R.drawable.name).transform(new ImageRoundCorners1()).into(holderView.icon);
                    }
                } else {
                    String url = picList.get(position).getIcons();
                    if (isMore) {
                        url = picList.get(position).getIcons_search();
                    }
                    if (url.contains("svg")) {
                        SVG svg1 = SVG.getFromString(svg.setSvg(url));
                        ((Activity) context).runOnUiThread(() -> holderView.icon.setImageDrawable(new PictureDrawable(svg1.renderToPicture())));
                    } else {
                        // Titled rows skip rounding but are resized to 80 by 80 pixels before
                        // display.
                        Picasso.with(context).load(url).placeholder(R.drawable.name).error(R.drawable.name).resize(80, 80).into(holderView.icon);
                    }
                }
            } catch (Exception e) {
                // Any exception while choosing, parsing or starting a load, such as a null URL
                // reaching contains, ends with the placeholder drawable.
                holderView.icon.setImageResource(R.drawable.name);
            }
        }
        // Category items hide both info and star; other items show info and show the star only
        // when a non-empty cas_id is stored.
        if (picList.get(holderView.getAdapterPosition()).getType().equals("category")) {
            holderView.info.setVisibility(View.GONE);
            holderView.favourite.setVisibility(View.GONE);
        } else {
            holderView.info.setVisibility(View.VISIBLE);
            if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                holderView.favourite.setVisibility(View.VISIBLE);
            } else {
                holderView.favourite.setVisibility(View.GONE);
            }
        }
        // A view_authentication of "face" shows the face marker; null or any other value hides it.
        if (picList.get(position).getView_authentication() != null && picList.get(position).getView_authentication().equals("face")) {
            holderView.face.setVisibility(View.VISIBLE);
        } else {
            holderView.face.setVisibility(View.GONE);
        }
        // A value of "users" shows authenticate1 only while no cas_id is stored, so it disappears
        // once one is saved.
        if (picList.get(position).getView_authentication() != null && picList.get(position).getView_authentication().equals("users")) {
            if (SharedPref.getDefaults("cas_id", context) == null || SharedPref.getDefaults("cas_id", context).equals("")) {
                holderView.authenticate1.setVisibility(View.VISIBLE);
            } else {
                holderView.authenticate1.setVisibility(View.GONE);
            }
        } else {
            holderView.authenticate1.setVisibility(View.GONE);
        }

        holderView.authenticate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses position captured at bind time, while the star and info listeners read
                // getAdapterPosition when tapped.
                new show_not_login(context, picList.get(position).getLink(), false, null);
            }
        });
        // A fav value of "t" turns the star on and sets the boolean flag the star listener reads;
        // any other string counts as off. The flag is rebuilt from getFav on every bind.
        if (picList.get(holderView.getAdapterPosition()).getFav().equals("t")) {
            holderView.favourite.setImageResource(R.drawable.ic_star_on);
            picList.get(holderView.getAdapterPosition()).setFavourite(true);
        } else {
            holderView.favourite.setImageResource(R.drawable.star_new);
            picList.get(holderView.getAdapterPosition()).setFavourite(false);
        }
        // Sends the opposite of the current flag, "off" if it is set and "on" otherwise, with the
        // holder so setFavourite can drive its progress bar.
        holderView.favourite.setOnClickListener(view -> {
            if (picList.get(holderView.getAdapterPosition()).getFavourite()) {
                setFavourite(picList.get(holderView.getAdapterPosition()).getId(), "off", holderView.getAdapterPosition(), holderView);
            } else {
                setFavourite(picList.get(holderView.getAdapterPosition()).getId(), "on", holderView.getAdapterPosition(), holderView);
            }
        });
        holderView.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfo(context, picList.get(holderView.getAdapterPosition()));
            }
        });
        // When a visible title has a null or empty style, a default STYLE_CSS with black text, 5px
        // margin and a fixed font file is built and stored on the item through setStyle.
        if (holderView.title != null && holderView.title.getVisibility() == View.VISIBLE && holderView.title.getText() != null) {
            if (picList.get(holderView.getAdapterPosition()).getStyle() == null || picList.get(holderView.getAdapterPosition()).getStyle().size() == 0) {
                STYLE_CSS style_css = new STYLE_CSS();
                style_css.setType("normal");
                CSS css = new CSS();
                css.setColor("#000000");
                css.setMargin("5px");
                // "horizontal" and "grid" get 12px centred text; "list" or any other type gets
                // 16px right-aligned text.
                if (type.equals("horizontal") || type.equals("grid")) {
                    css.setFont_size("12px");
                    css.setText_align("center");
                } else {
                    css.setFont_size("16px");
                    css.setText_align("right");
                }
                css.setFont_style("normal");
                css.setFont_family("iransansweb_fanum_medium.ttf");


                style_css.setCss(css);
                picList.get(holderView.getAdapterPosition()).setStyle(style_css);
            }

        }
        // Items without a link get empty listeners, which overwrite handlers left on a recycled
        // holder so that tapping does nothing.
        if (picList.get(holderView.getAdapterPosition()).getLink() != null) {
            setbtn(holderView, picList, holderView.getAdapterPosition());
        } else {
            holderView.relmain.setOnClickListener(view -> {
            });
            if (holderView.iconr != null) {
                holderView.iconr.setOnClickListener(view -> {
                });
            }
            if (holderView.icon != null) {
                holderView.icon.setOnClickListener(view -> {
                });
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        if (picList != null) {
            return picList.size();
        } else {
            return 0;
        }
    }


    /**
     * Link and version are read once at bind time, while visible is read again from the list on
     * each tap. The row always gets the handler; iconr gets it only for "list", icon only for
     * "horizontal", and "grid" uses the row alone.
     */
    private void setbtn(HolderView holderView, List<MODEL> list, int pos) {
        Log.e("setbtn", "setbtn");
        String link = list.get(pos).getLink();
        String version = list.get(pos).getVersion();
        if (holderView.relmain != null) {
            holderView.relmain.setOnClickListener(view -> {
                onclick(view, link, version, list.get(pos).getVisible(), pos);

            });
        }
        if (type.equals("list")) {
            if (holderView.iconr != null) {
                holderView.iconr.setOnClickListener(view -> {
                    onclick(view, link, version, list.get(pos).getVisible(), pos);

                });
            }

        } else if (type.equals("horizontal")) {
            if (holderView.icon != null) {
                holderView.icon.setOnClickListener(view -> {
                    onclick(view, link, version, list.get(pos).getVisible(), pos);

                });
            }
        }
    }

    private void onclick(android.view.View view, String link, String version, String visible, int pos) {
        // Receives the tapped view before anything else runs in this handler.
        boughtTicketList.preventTwoClick(view);
        Log.e("visible", visible);
        // Widget taps send the click-count request right away; its reply arrives later and checks
        // "clicked" at that moment.
        if (picList.get(pos).getType().equals("widget")) {
            setClickCount(picList.get(pos).getId(), pos);
        }

        // Resets "clicked" to "0" first, so a pending click-count reply opens nothing unless this
        // tap passes the version check below and sets it to "1".
        SharedPref.setDefaults("clicked", "0", context);
        String v1 = "";
        try {
            // Reads the installed versionName; if the lookup fails, v1 stays the empty string.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            v1 = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The item's required version is compared with the installed version, both with the dots removed.
        int myversion = Integer.parseInt(v1.replace(".", ""));
        // Empty or null required versions always pass. For example, installed "2.3.1" becomes 231
        // and required "2.3.0" becomes 230; 231 >= 230, so the item opens.
        if (version == null || version.equals("") || myversion >= Integer.parseInt(version.replace(".", ""))) {
            // Categories save the current list in lastPic, raise newHome.level, and rebuild the
            // recycler for the position newHome.positionMap stores under the item id, passing the
            // weather flag and link.
            if (picList.get(pos).getType().equals("category")) {
                lastPic = picList;
                newHome.level++;
                new HomeFragment().setItemRecycler1(newHome.positionMap.get(picList.get(pos).getId()), newHome.isWeather, newHome.weatherLink, 1);

            } else {
                // Other types only set the flag; for widgets the click-count reply then opens the
                // link.
                SharedPref.setDefaults("clicked", "1", context);
            }
        } else {

            // The installed number is lower than the required one, so show_update is shown instead
            // of opening anything.
            new show_update(context);
        }
    }

    /**
     * Shows a full-screen dialog with a transparent background. Each TextView keeps its layout
     * text as a label and the item's value is appended, so a null value appears as the text
     * "null".
     */
    public void showInfo(Context activity, MODEL info_model) {
        Dialog dialog = new Dialog(activity);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_info);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        TextView code_tv = dialog.findViewById(R.id.code);
        TextView title_tv = dialog.findViewById(R.id.title);
        TextView s1_tv = dialog.findViewById(R.id.s1);
        TextView s2_tv = dialog.findViewById(R.id.s2);
        TextView s3_tv = dialog.findViewById(R.id.s3);
        TextView s4_tv = dialog.findViewById(R.id.s4);
        TextView s5_tv = dialog.findViewById(R.id.s5);

        title_tv.setText(title_tv.getText().toString() + info_model.getTitle());
        code_tv.setText(code_tv.getText().toString() + info_model.getCode());
        s1_tv.setText(s1_tv.getText().toString() + info_model.getS1());
        s2_tv.setText(s2_tv.getText().toString() + info_model.getS2());
        s3_tv.setText(s3_tv.getText().toString() + info_model.getS3());
        s4_tv.setText(s4_tv.getText().toString() + info_model.getS4());
        s5_tv.setText(s5_tv.getText().toString() + info_model.getS5());


        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);

        cancel.setOnClickListener(v -> dialog.dismiss());
        if (dialog.getWindow() != null) {
            // Sets the dialog animation style only when a window exists; the earlier getWindow
            // calls have no such check.
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        }
        // The dialog is shown only when IsInBackground.isBackground() returns false; otherwise it
        // is built but never displayed.
        if (!IsInBackground.isBackground()) {
            dialog.show();
        }
    }

    /**
     * Posts an "on" or "off" favourite change for one item id and routes the reply by its numeric
     * status. When offline, it shows the connection dialog, whose check button runs this method
     * again with the same arguments.
     */
    public void setFavourite(String id, final String type_value, int position, HolderView view) {
        if (hasConnection.isConnected(context)) {
            // Closes a connection dialog left from an earlier offline attempt before sending.
            if (showConnection.isShowing())
                showConnection.dismiss();


            // The spinner is hidden again in both the reply and error handlers.
            view.progressBar.setVisibility(View.VISIBLE);

            Map<String, String> param = new HashMap<>();
            // The body sends cas_id, the item id and the "on"/"off" value as JSON.
            param.put("cas_id", SharedPref.getDefaults("cas_id", context));
            param.put("id", id);
            param.put("type", type_value);

            JSONObject parameters = new JSONObject(param);
            // Appending the current time as t makes each request URL different.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._fav_ + "?t=" + System.currentTimeMillis(), parameters,
                    response -> {

                        view.progressBar.setVisibility(View.GONE);
                        try {
                            int status = response.getInt("status");
                            // Status 2 copies every argument, the shared list and the holder into
                            // static fields on setLogin, then calls Connect with 94.
                            if (status == 2) {
                                setLogin.id = id;
                                setLogin.type = type;
                                setLogin.type_value = type_value;
                                setLogin.picList = picList;
                                setLogin.isMore = isMore;
                                setLogin.holderView = view;
                                setLogin.position = position;
                                setLogin setLogin = new setLogin();
                                setLogin.Connect(context, 94);

                            } else if (status == -2 || status == -3) {
                                // Statuses -2 and -3 fill the same fields on setToken and call its
                                // Connect with 94.
                                setToken.id = id;
                                setToken.type = type;
                                setToken.type_value = type_value;
                                setToken.picList = picList;
                                setToken.isMore = isMore;
                                setToken.holderView = view;
                                setToken.position = position;
                                setToken setToken = new setToken();
                                setToken.Connect(context, 94);
                            } else if (status == 26) {
                                // Status 26 shows the server's own message in a toast.
                                show_toast.show(context, "کاربر گرامی!", response.getString("message"), 1);
                            } else if (response.getInt("status") == 3) {


                                // Status 3 sets cas_id to null, clears the stored profile fields,
                                // sets isOnce to "f", then starts Splash and finishes the current
                                // Activity.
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
                            } else if (status == 8) {

                                // Status 8 resets favourite.Page to 1 and reloads it through
                                // favourite.Connect for both values; only the toast text differs.
                                // Other statuses and JSON errors are ignored.
                                if (type_value.equals("on")) {
                                    favourite.Page = 1;
                                    favourite.Connect(context, showConnection);
                                    show_toast.show(context, "کاربر گرامی!", "به علاقه مندی ها اضافه شد.", 2);


                                } else {
                                    favourite.Page = 1;
                                    favourite.Connect(context, showConnection);
                                    show_toast.show(context, "کاربر گرامی!", "از علاقه مندی ها حذف شد.", 2);
                                }
                            }
                        } catch (JSONException e1) {
                        }
                    },
                    error -> {
                        // A network error only hides the spinner; no message is shown.
                        view.progressBar.setVisibility(View.GONE);
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The stored token is read each time headers are built, so a token saved after
                    // the request was created is still sent.
                    Map<String, String> getParam = new HashMap<>();
                    getParam.put("token", SharedPref.getDefaults("token", context));
                    return getParam;
                }
            };
            // Queued with tag "128" in the app-wide request queue.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "128");
        } else {

            // No connection: show the dialog and make its check button repeat this call.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                setFavourite(id, type_value, position, view);
            });
        }
    }


    /**
     * Reports a tap on a widget item. The status handling matches setFavourite, with code 163 for
     * the login and token retries, plus a toast for status 1. On status 8 it opens the item's
     * link, but only when "clicked" is "1".
     */
    public void setClickCount(String id, int position) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            Map<String, String> param = new HashMap<>();
            param.put("cas_id", SharedPref.getDefaults("cas_id", context));
            param.put("id", id);
            JSONObject parameters = new JSONObject(param);
            Log.e("paramCount", parameters.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._widget_count_ + "?t=" + System.currentTimeMillis(), parameters,
                    response -> {
                        Log.e("widgetCount", response.toString());
                        try {
                            int status = response.getInt("status");
                            if (status == 2) {
                                setLogin.id = id;
                                setLogin.type = type;
                                setLogin.picList = picList;
                                setLogin.isMore = isMore;
                                setLogin.position = position;
                                // fromWallet is taken from isMore here; setFavourite does not set
                                // it.
                                setLogin.fromWallet = isMore;
                                setLogin setLogin = new setLogin();
                                setLogin.type = type;
                                setLogin.Connect(context, 163);

                            } else if (status == -2 || status == -3) {
                                setToken.id = id;
                                setToken.type = type;
                                setToken.picList = picList;
                                setToken.isMore = isMore;
                                setToken.position = position;
                                setToken setToken = new setToken();
                                setToken.Connect(context, 163);
                            } else if (status == 26) {
                                show_toast.show(context, "کاربر گرامی!", response.getString("message"), 1);
                            } else if (status == 1) {
                                show_toast.show(context, "کاربر گرامی!", "اطلاعات وارد شده اشتباه است.", 1);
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
                            } else if (status == 8) {
                                // "clicked" is read when the reply arrives, after onclick has
                                // either kept it "0" or set it to "1" following the version check.
                                if (SharedPref.getDefaults("clicked", context).equals("1")) {
                                    // Move_Intent receives the item's link, title and icon to open
                                    // the target.
                                    Move_Intent m = new Move_Intent(context, picList.get(position).getLink(), "", "", 1, false, null, picList.get(position).getTitle(), picList.get(position).getIcons());
                                }
                            }

                        } catch (JSONException e1) {
                        }
                    },
                    error -> {
                        // Unlike setFavourite, a network error here shows the generic error string
                        // in a toast.
                        show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> getParam = new HashMap<>();
                    getParam.put("token", SharedPref.getDefaults("token", context));
                    return getParam;
                }
            };
            // Queued with tag "135".
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "135");
        } else {

            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                setClickCount(id, position);
            });
        }
    }


    // Clips the loaded image to a rounded rectangle.
    public class ImageRoundCorners1 implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {
            // The output is a transparent ARGB_8888 bitmap of the same size as the source.
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);

            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            // Draws a rounded rectangle with 20 pixel corner radii as the mask; its grey colour is
            // hidden by the next step.
            canvas.drawRoundRect(rectF, 20, 20, paint);

            // SRC_IN keeps source pixels only where the mask was drawn, so the corners stay
            // transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            canvas.drawBitmap(source, rect, rect, paint);
            // Picasso requires the source to be recycled when a transformation returns a new
            // bitmap.
            source.recycle();

            return output;
        }

        @Override
        public String key() {
            // Picasso adds this key to its cache key, so images with and without this rounding are
            // cached separately.
            return "RoundImage";
        }
    }
}
