/*
 * Shows a list of MODEL entries in a RecyclerView and wires each row's taps. Weather rows load
 * their content from the server through weather(). Other rows load an SVG or bitmap icon, show
 * login, face and favourite controls, and send clicks through setbtn() to onclick(). onclick()
 * posts a click count, then shows an update prompt, goes one category level deeper through
 * SearchInsideFragment, or opens the link with Move_Intent. The favourite and click-count requests
 * handle status 2 and -2/-3 by copying request state into static fields of setLogin or setToken
 * before calling Connect. Status 3 clears the stored user data and restarts at Splash.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.activity.Splash;
import com.quatalix.activity.fragments.SearchInsideFragment;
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
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view type is a layout resource id, so onCreateViewHolder can inflate it directly. The static
 * fields are shared by every instance of this adapter.
 */
public class LazyAdapterModelSearchLast extends RecyclerView.Adapter<HolderView> {

    /**
     * Cast to Activity for runOnUiThread, startActivity and finish, so it must be an Activity
     * context.
     */
    public final Context context;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    public List<MODEL> picList;
    /**
     * Compared with "horizontal", "grid" and "list". It sets the default title font and alignment
     * and picks which icon view gets a click listener. It is also copied to setLogin.type and
     * setToken.type.
     */
    private final String type;
    /**
     * Shown when there is no connection; setFavourite and setClickCount point its check button
     * back at themselves to retry.
     */
    private final show_connection showConnection;
    /**
     * When true, rows use getIcons_search() instead of getIcons(). The value is also passed on to
     * setLogin and setToken.
     */
    boolean isMore = false;
    public static boolean isViewNull = false;
    /**
     * searching is static and is overwritten by each constructor call, so the most recently built
     * adapter decides it for all instances. It chooses between lastPicSearch and lastPic and is
     * passed on as fromWallet.
     */
    public static boolean searching = false, isSearching = false;
    public static MODEL lastPosition;
    /**
     * onclick() stores the list being left here just before it moves into a category.
     */
    public static List<MODEL> lastPic, lastPicSearch;
    /**
     * Static, so a new showInfo call closes an info dialog that is still open from any instance.
     */
    static Dialog dialog;

    /**
     * Besides its own fields, this sets the shared static searching flag from the search argument.
     */
    public LazyAdapterModelSearchLast(Context context, List<MODEL> picList, String type, boolean isMore, boolean search) {
        this.context = context;
        showConnection = new show_connection(context);//چک کردن اینکه به سرور متصل  هست یا نه
        this.type = type;
        this.picList = picList;
        this.isMore = isMore;
        searching = search;
    }

    /**
     * i is the value returned by getItemViewType, which is a layout id, so it is inflated as-is.
     */
    public HolderView onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(i, parent, false);
        return new HolderView(view);
    }

    /**
     * Returns the weather widget layout when alias is "weather" and model_new for every other row.
     * onBindViewHolder repeats the same alias test to pick its branch.
     */
    public int getItemViewType(int i) {
        if (picList.get(i).getAlias() != null && picList.get(i).getAlias().equals("weather"))
            return R.layout.widget_rectangle_main;
        else
            return R.layout.model_new;
    }

    /**
     * Every view a recycled holder may carry from another row is reset here: alpha, tag,
     * visibility and listeners. Otherwise state from the earlier row would stay on the screen.
     */
    public void onBindViewHolder(HolderView holder, final int position) {
        // A visible value of "f" dims the row to half alpha. setbtn also ignores taps on relmain
        // for such rows.
        if (holder.mainLayout != null) {
            if (picList.get(position).getVisible() != null && picList.get(position).getVisible().equals("f"))
                holder.mainLayout.setAlpha(.5f);
            else
                holder.mainLayout.setAlpha(1.0f);
        }
        if (holder.count != null)
            holder.count.setText(picList.get(position).getCount());
        // Weather rows start a server request on every bind. City, temperature and icon are filled
        // in later by the response.
        if (picList.get(position).getAlias() != null && picList.get(position).getAlias().equals("weather")) {
            weather(picList.get(position).getLink(), holder, picList.get(position));
        } else {
            if (holder.title != null)
                holder.title.setText(picList.get(position).getTitle());
            if (holder.icon != null)
                try {
                    // The tag is cleared first so a background SVG job for an earlier row cannot
                    // match this holder.
                    holder.icon.setTag(null);
                    String icons = picList.get(position).getIcons();
                    // isMore switches to the search variant of the icon URL.
                    if (isMore) {
                        icons = picList.get(position).getIcons_search();
                    }

                    //svg
                    if (icons.contains("svg")) {
                        // The link is stored as the icon's tag. When the worker thread finishes,
                        // it sets the image only if the tag still equals its link. For example, if
                        // the holder was rebound from a row with a.svg to one with b.svg, the tag
                        // is now b.svg, so the late a.svg result is dropped.
                        String finalLink = icons;
                        holder.icon.setTag(finalLink);
                        // Obtaining and parsing the SVG runs on a separate thread. The resulting
                        // drawable is posted back to the UI thread because views may only be
                        // changed there.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // These two icon paths are swapped for the bundled ic_bazar
                                    // drawable without any SVG parsing.
                                    if (finalLink.contains("/upload/icons/other/fields.svg") || finalLink.contains("upload/icons/related/registration_in_mobile_markets.svg")) {
                                        ((Activity) context).runOnUiThread(() -> {
                                            if (finalLink.equals(holder.icon.getTag()))
                                                holder.icon.setImageResource(R.drawable.ic_bazar);
                                        });
                                    } else {
                                        // The SVG source from svg.setSvg is parsed by AndroidSVG
                                        // and rendered to a Picture. That Picture is wrapped in a
                                        // PictureDrawable for the ImageView.
                                        SVG picture = SVG.getFromString(svg.setSvg(finalLink));
                                        ((Activity) context).runOnUiThread(() -> {
                                            if (finalLink.equals(holder.icon.getTag()))
                                                holder.icon.setImageDrawable(new PictureDrawable(picture.renderToPicture()));
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        // Non-SVG icons go through Picasso, resized to 80x80, with the name
                        // drawable shown while loading and on failure.
                        Picasso.with(context).load(icons).placeholder(R.drawable.name).error(R.drawable.name).resize(80, 80).into(holder.icon);
                    }
                } catch (Exception e) {
                    // Reached when the icon URL is null, for example: icons.contains throws a
                    // NullPointerException and the default drawable is shown.
                    holder.icon.setImageResource(R.drawable.name);
                }

            // holder.face is used without a null check, so both layouts reaching this branch must
            // contain it.
            if (picList.get(position).getView_authentication() != null && picList.get(position).getView_authentication().equals("face"))
                holder.face.setVisibility(View.VISIBLE);
            else
                holder.face.setVisibility(View.GONE);

            // The lock view appears only for "users" items when cas_id is missing or empty,
            // meaning no user is stored.
            if (picList.get(position).getView_authentication() != null && picList.get(position).getView_authentication().equals("users") && (SharedPref.getDefaults("cas_id", context) == null || SharedPref.getDefaults("cas_id", context).equals("")))
                holder.authenticate1.setVisibility(View.VISIBLE);
            else
                holder.authenticate1.setVisibility(View.GONE);

            // Set on every bind, but it can only be tapped while authenticate1 is visible.
            holder.authenticate1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new show_not_login(context, picList.get(position).getLink(), false, null);
                }
            });

            // getType() must not be null here. Category rows hide info, favourite and count
            // because they only lead to a deeper level.
            if (picList.get(position).getType().equals("category")) {
                holder.info.setVisibility(View.GONE);
                holder.favourite.setVisibility(View.GONE);
                holder.count.setVisibility(View.GONE);
            } else {
                holder.info.setVisibility(View.VISIBLE);
                // The star drawable reflects the model's current favourite flag.
                holder.favourite.setImageResource(picList.get(position).getFavourite() ? R.drawable.ic_star_on : R.drawable.star_new);
                // Favourites can only be toggled by a logged-in user, so the star is hidden when
                // cas_id is absent.
                if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals(""))
                    holder.favourite.setVisibility(View.VISIBLE);
                else
                    holder.favourite.setVisibility(View.GONE);
            }


            // The favourite state is read when tapped, not when bound. A row that is currently a
            // favourite therefore sends "off", and any other row sends "on".
            holder.favourite.setOnClickListener(view -> {
                if (picList.get(position).getFavourite())
                    setFavourite(picList.get(position).getId(), "off", position, holder);
                else
                    setFavourite(picList.get(position).getId(), "on", position, holder);
            });
            holder.info.setOnClickListener(view -> {
                showInfo(context, picList.get(position));
            });

            if (holder.title != null && holder.title.getVisibility() == View.VISIBLE && holder.title.getText() != null) {
                // When the model has no style, a default is built and stored on the model, so
                // later binds skip this step. For example, type "grid" gives 12px centred text,
                // while "list" gives 16px right-aligned text, both black with a 5px margin.
                if (picList.get(position).getStyle() == null || picList.get(position).getStyle().size() == 0) {
                    STYLE_CSS item = new STYLE_CSS();
                    item.setType("normal");
                    CSS css = new CSS();
                    css.setColor("#000000");
                    css.setMargin("5px");
                    if (type.equals("horizontal") || type.equals("grid")) {
                        css.setFont_size("12px");
                        css.setText_align("center");
                    } else {
                        css.setFont_size("16px");
                        css.setText_align("right");
                    }
                    css.setFont_style("normal");
                    css.setFont_family("iransansweb_fanum_medium.ttf");
                    item.setCss(css);
                    picList.get(position).setStyle(item);
                }
            }

            // Rows without a link get empty listeners. These replace any listeners left on a
            // recycled holder, so an old row's action cannot fire.
            if (picList.get(position).getLink() != null) {
                setbtn(holder, picList, position);
            } else {
                holder.relmain.setOnClickListener(view -> {
                });
                if (holder.iconr != null)
                    holder.iconr.setOnClickListener(view -> {
                    });
                if (holder.icon != null)
                    holder.icon.setOnClickListener(view -> {
                    });
            }
        }

    }

    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * A null list yields zero rows instead of throwing.
     */
    public int getItemCount() {
        return picList != null ? picList.size() : 0;
    }

    /**
     * relmain always gets a listener. iconr gets one only when type is "list", and icon only when
     * type is "horizontal". A "grid" row responds through relmain alone.
     */
    private void setbtn(HolderView holder, List<MODEL> picList, int position) {
        Log.e("setbtn", "setbtn");
        // Link and version are captured at bind time and reused by every listener set below.
        String finalLink = picList.get(position).getLink();
        String version = picList.get(position).getVersion();
        if (holder.relmain != null)
            holder.relmain.setOnClickListener(view -> {
                // A "users" item tapped without a stored cas_id opens the login prompt with the
                // item's link instead of acting.
                if (picList.get(position).getView_authentication() != null && picList.get(position).getView_authentication().equals("users") && (SharedPref.getDefaults("cas_id", context) == null || SharedPref.getDefaults("cas_id", context).equals("")))
                    new show_not_login(context, picList.get(position).getLink(), false, null);
                else {
                    // Items whose visible value is "f" do nothing on tap; null or any other value
                    // proceeds.
                    if (picList.get(position).getVisible() == null || (picList.get(position).getVisible() != null && !picList.get(position).getVisible().equals("f")))
                        onclick(view, finalLink, version, picList.get(position).getVisible(), position);
                }
            });

        if (type.equals("list")) {
            if (holder.iconr != null)
                holder.iconr.setOnClickListener(view -> {
                    onclick(view, finalLink, version, picList.get(position).getVisible(), position);
                });
        } else if (type.equals("horizontal")) {
            if (holder.icon != null)
                holder.icon.setOnClickListener(view -> {
                    onclick(view, finalLink, version, picList.get(position).getVisible(), position);
                });
        }


    }

    private void onclick(View view, String finalLink, String version, String visible, int position) {
        boughtTicketList.preventTwoClick(view);
        // The click count is posted first, whichever of the three outcomes below follows.
        setClickCount(picList.get(position).getId(), position);
        String pkgName = "";
        try {
            // If the package lookup fails, pkgName stays as the empty string.
            pkgName = context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Dots are removed and the rest is read as one number. For example, "2.3.1" becomes 231,
        // and a server version of "240" then triggers the update prompt because 231 < 240. An
        // empty or null server version skips the check.
        int versionLive = Integer.parseInt(pkgName.replace(".", ""));
        if (version != null && !version.equals("") && versionLive < Integer.parseInt(version))
            new show_update(context);
        else if (picList.get(position).getType().equals("category")) {

            // The list being left is saved in the static slot that matches the shared searching
            // flag.
            if (searching)
                lastPicSearch = picList;
            else
                lastPic = picList;
            // The level counter is raised before searchWidget runs, so that call already sees the
            // new depth.
            SearchInsideFragment.level++;
            // The position passed in comes from newHome.positionMap, keyed by the item's id.
            new SearchInsideFragment().searchWidget("null", newHome.positionMap.get(picList.get(position).getId()));
        } else {
            // Any other item type opens its link through Move_Intent, together with the item's
            // title and icon.
            new Move_Intent(context, finalLink, "", "", 1, false, null, picList.get(position).getTitle(),picList.get(position).getIcons());
        }

    }

    /**
     * Builds a full-screen, cancellable info dialog for one model, replacing any dialog still
     * showing.
     */
    public void showInfo(Context context, MODEL model) {
        if ((dialog != null) && (dialog.isShowing()))
            dialog.dismiss();
        dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // ColorDrawable(0) is fully transparent, so only the content of dialog_info is visible.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog_info);
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView code = dialog.findViewById(R.id.code);
        TextView title = dialog.findViewById(R.id.title);
        TextView s1 = dialog.findViewById(R.id.s1);
        TextView s2 = dialog.findViewById(R.id.s2);
        TextView s3 = dialog.findViewById(R.id.s3);
        TextView s4 = dialog.findViewById(R.id.s4);
        TextView s5 = dialog.findViewById(R.id.s5);
        // Each field's value is appended to the label text already in the layout, and fields that
        // are null or empty are hidden. The same rule is repeated for code and s1 to s5.
        if (model.getTitle() != null && !model.getTitle().equals(""))
            title.setText(title.getText().toString() + model.getTitle());
        else
            title.setVisibility(View.GONE);
        if (model.getCode() != null && !model.getCode().equals(""))
            code.setText(code.getText().toString() + model.getCode());
        else
            code.setVisibility(View.GONE);

        if (model.getS1() != null && !model.getS1().equals(""))
            s1.setText(s1.getText().toString() + model.getS1());
        else
            s1.setVisibility(View.GONE);

        if (model.getS2() != null && !model.getS2().equals(""))
            s2.setText(s2.getText().toString() + model.getS2());
        else
            s2.setVisibility(View.GONE);

        if (model.getS3() != null && !model.getS3().equals(""))
            s3.setText(s3.getText().toString() + model.getS3());
        else
            s3.setVisibility(View.GONE);

        if (model.getS4() != null && !model.getS4().equals(""))
            s4.setText(s4.getText().toString() + model.getS4());
        else
            s4.setVisibility(View.GONE);

        if (model.getS5() != null && !model.getS5().equals(""))
            s5.setText(s5.getText().toString() + model.getS5());
        else
            s5.setVisibility(View.GONE);

        dialog.findViewById(R.id.cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        if (dialog.getWindow() != null)
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        // When IsInBackground reports the app is in the background, the dialog is built and stored
        // but not shown.
        if (!IsInBackground.isBackground())
            dialog.show();
    }

    //set fav
    public void setFavourite(String id, String type, int position, HolderView holder) {
        // Without a connection, the connection dialog is shown and its check button calls this
        // method again with the same arguments.
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            // The row's progress bar stays visible until a response arrives.
            holder.progressBar.setVisibility(View.VISIBLE);
            Map<String, String> postParam = new HashMap<>();
            // The body carries the user's cas_id, the item id and the "on"/"off" action. The token
            // is sent separately in a header.
            postParam.put("cas_id", SharedPref.getDefaults("cas_id", context));
            postParam.put("id", id);
            postParam.put("type", type);

            JSONObject jsonObj = new JSONObject(postParam);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, GlobalVariables._Servername + GlobalVariables._fav_ + "?t=" + System.currentTimeMillis(), jsonObj, response -> {
                        holder.progressBar.setVisibility(View.GONE);
                        try {
                            // Status 2 copies everything needed for this request into static
                            // fields of setLogin, then calls Connect with code 96.
                            if (response.getInt("status") == 2) {
                                setLogin.id = id;
                                // this.type is the adapter's layout type. The method's own type
                                // parameter, "on" or "off", goes into type_value.
                                setLogin.type = this.type;
                                setLogin.type_value = type;
                                setLogin.picList = picList;
                                setLogin.isMore = isMore;
                                setLogin.holderView = holder;
                                setLogin.position = position;
                                // The shared searching flag is passed on as fromWallet.
                                setLogin.fromWallet = searching;
                                new setLogin().Connect(context, 96);
                            }
                            else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                setToken.id = id;
                                setToken.type = this.type;
                                setToken.type_value = type;
                                setToken.picList = picList;
                                setToken.isMore = isMore;
                                setToken.holderView = holder;
                                setToken.position = position;
                                setToken.fromWallet = searching;
                                new setToken().Connect(context, 96);
                            }
                            else if (response.getInt("status") == 26) {
                                // Status 26 shows the server's own message text.
                                show_toast.show(context, "کاربر گرامی!", response.getString("message"), 1);
                            }
                            else if (response.getInt("status") == 3) {
                                // Status 3 clears the stored user fields and sets isOnce to "f".
                                // It then starts Splash and finishes the current activity.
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
                            }
                            else if (response.getInt("status") == 8) {
                                // Status 8 confirms the change. The model flag and star drawable
                                // are updated in place without notifying the adapter.
                                if (type.equals("on")) {
                                    show_toast.show(context, "کاربر گرامی!", "به علاقه مندی ها اضافه شد.", 2);
                                    picList.get(position).setFavourite(true);
                                    holder.favourite.setImageResource(R.drawable.ic_star_on);
                                } else {
                                    show_toast.show(context, "کاربر گرامی!", "از علاقه مندی ها حذف شد.", 2);
                                    picList.get(position).setFavourite(false);
                                    holder.favourite.setImageResource(R.drawable.star_new);
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }, error -> {
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    // Each request reads the stored token when the headers are built, not when the
                    // request is created.
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };

            // The request is queued in the application's shared request queue under the given tag.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "129");

        } else {
            // Offline case: same retry pattern as above, with the check button calling
            // setFavourite again.
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                setFavourite(id, type, position, holder);
            });
        }
    }

    /**
     * The checks run in order and the first match wins. For example, main "Clouds" with
     * description "few clouds" gets few_cloudy, because that test comes before the plain "Clouds"
     * test. If nothing matches, the icon keeps its current drawable.
     */
    private void setImageMain(HolderView holder, String main, String description) {
        if (main.equals("Thunderstorm")) {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.lightning_bolt));
        } else if (main.equals("Drizzle") || description.equals("Rain")) {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.rainny));
        } else if (main.equals("Snow") || description.equals("freezing rain")) {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.snowy));
        } else if (description.equals("mist")) {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.mist));
        } else if (main.equals("Atmosphere")) {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.atmostiyer));
        } else if (main.equals("Clear")) {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.sunny));
        } else if (description.equals("few clouds")) {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.few_cloudy));
        } else if (main.equals("Clouds")) {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.clouds));
        }
    }

    /**
     * The model's link is sent as the alias parameter. Unlike the other requests, there is no
     * connection check, and a failed request leaves the widget as it was.
     */
    public void weather(String city, HolderView holder, MODEL model) {
        Map<String, String> postParam = new HashMap<>();
        postParam.put("alias", city);
        JSONObject jsonObj = new JSONObject(postParam);
        Log.e("weather_params", jsonObj.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, GlobalVariables._Servername + GlobalVariables._weather + "?t=" + System.currentTimeMillis(), jsonObj, response -> {
                    try {
                        Log.e("res_weather", response.toString());
                        // Only status 8 fills the widget; any other status is ignored.
                        if (response.getInt("status") == 8) {
                            try {
                                // Each field is written to its view as soon as it is read. An
                                // exception part-way through leaves the earlier fields set and the
                                // later ones unchanged.
                                String cityval = response.getString("city");
                                String tempval = response.getString("temp");

                                holder.city.setText(cityval);

                                // The temperature must be an integer string. For example, "23" is
                                // shown in Persian digits followed by °C, while "23.5" makes
                                // parseInt throw, so description and icon are not set.
                                holder.temp.setText(FormatHelper.toPersianNumber(String.valueOf(Integer.parseInt(tempval))) + "°C");
                                holder.main.setText(response.getString("description"));
                                setImageMain(holder, response.getString("main"), response.getString("description"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("token", SharedPref.getDefaults("token", context));
                return headers;
            }
        };

        MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "130");
    }

    /**
     * Reports a click on an item, following the same response pattern as setFavourite but with
     * code 181. It shows no progress bar and sets no type_value, holderView or fromWallet on
     * setLogin or setToken.
     */
    public void setClickCount(String id, int position) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> postParam = new HashMap<>();
            postParam.put("cas_id", SharedPref.getDefaults("cas_id", context));
            postParam.put("id", id);

            JSONObject jsonObj = new JSONObject(postParam);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, GlobalVariables._Servername + GlobalVariables._widget_count_ + "?t=" + System.currentTimeMillis(), jsonObj, response -> {
                        Log.e("widgetCount", response.toString());
                        try {
                            if (response.getInt("status") == 2) {
                                setLogin.id = id;
                                setLogin.type = this.type;
                                setLogin.picList = picList;
                                setLogin.isMore = isMore;
                                setLogin.position = position;
                                new setLogin().Connect(context, 181);
                            }
                            else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                setToken.id = id;
                                setToken.type = this.type;
                                setToken.picList = picList;
                                setToken.isMore = isMore;
                                setToken.position = position;
                                new setToken().Connect(context, 181);
                            }
                            else if (response.getInt("status") == 26) {
                                show_toast.show(context, "کاربر گرامی!", response.getString("message"), 1);
                            }
                            else if (response.getInt("status") == 3) {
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
                            }
                        } catch (JSONException e) {
                        }
                    }, error -> {
                // Unlike the favourite request, a failed click-count request shows a generic error
                // toast.
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "135");

        } else {
            // Offline case: the check button calls setClickCount again with the same id and
            // position.
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                setClickCount(id, position);
            });
        }
    }

}
