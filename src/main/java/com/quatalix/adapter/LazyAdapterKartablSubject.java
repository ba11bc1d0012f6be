/*
 * Shows a list of submitted form answers as rows in a RecyclerView, one row per VALUES item,
 * choosing the widgets for each row from its type string. onBindViewHolder first hides every
 * optional widget, then follows one of two paths: a single value in getValue(), or a list of
 * entries in getValue1() when the value is null or the literal "object". Voice rows share one
 * MediaPlayer, kept in the static show_kartable_detail.mediaPlayer, together with this adapter's
 * isPlay, length and playPosition fields. Granting the microphone permission arrives through
 * onGuarantee, which clicks the stored play button again. GetOption posts form inputs to the
 * server and fills a given RecyclerView with the table rows it returns.
 */
package com.quatalix.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.quatalix.R;
import com.quatalix.activity.Clip;
import com.quatalix.activity.NewOsmActivity;
import com.quatalix.activity.fragments.formFragment;
import com.quatalix.activity.gallery;
import com.quatalix.custom_view.SvgRatingBar;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.set_style;
import com.quatalix.function.show_kartable_detail;
import com.quatalix.function.show_toast;
import com.quatalix.function.svg;
import com.quatalix.item.CSS;
import com.quatalix.item.HolderViewKartableSubject;
import com.quatalix.item.OPTION;
import com.quatalix.item.PermissionItem;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;
import com.quatalix.item.VALUE1;
import com.quatalix.item.VALUES;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for answer rows that also receives permission results through PermissionCallback. Every
 * click handler casts the stored Context to Activity, so the adapter must be built with an
 * Activity.
 */
public class LazyAdapterKartablSubject extends RecyclerView.Adapter<HolderViewKartableSubject> implements PermissionCallback {

    /**
     * Rows are read by adapter position, and the list is passed on to every holder. Some branches
     * change items in it, such as a rating value of "f" becoming "0".
     */
    List<VALUES> ITEMS;
    Context activity;
    /**
     * Holds only the most recently created TheTarget and is replaced on each icon or image bind.
     * The targets map is what keeps older targets reachable.
     */
    TheTarget target;
    /**
     * Static, so it is shared by every instance of this adapter. It points at the play button of
     * the last scalar voice row that was bound, and onGuarantee clicks that button.
     */
    private static ImageView imagePlay;
    /**
     * True from a play tap until a pause or until the clip completes, on the scalar voice path.
     * One flag serves every voice row.
     */
    boolean isPlay = false;
    /**
     * Playback offset in milliseconds, saved on pause and passed to seekTo on resume. It is reset
     * to 0 when another row's player replaces the current one or when a clip completes.
     */
    int length = 0;
    /**
     * Adapter position of the row that owns the current player, or -1 before any voice row has
     * played. A resume happens only when the tapped row matches this value.
     */
    int playPosition = -1;
    /**
     * Picasso keeps only a weak reference to a Target, so each one is stored here to stop it being
     * collected before its bitmap arrives. Keying by ImageView means rebinding a recycled view
     * replaces that view's previous target.
     */
    Map<ImageView, TheTarget> targets = new HashMap<>();

    /**
     * The list is kept by reference, not copied, so the caller's changes and the adapter's changes
     * are seen by both.
     */
    public LazyAdapterKartablSubject(Context activity, List<VALUES> items) {
        this.ITEMS = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public HolderViewKartableSubject onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // With a null root, the layout_ attributes of the item's root view are not applied from
        // the parent. The RecyclerView then gives the row its default layout params.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.item_kartabl_subject, null);
        // The holder receives the same Context and the same row list as the adapter.
        return new HolderViewKartableSubject(view, activity, ITEMS);
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull HolderViewKartableSubject holder, int position) {
        // Holders are recycled, so every optional widget is reset first. Without this, a row would
        // keep a picture, list or rating left over from the row that last used the holder.
        holder.valueSpace.setVisibility(View.GONE);
        holder.fileList.setVisibility(View.GONE);
        holder.valueColor.setVisibility(View.GONE);
        holder.valuePic.setVisibility(View.GONE);
        holder.valueMap.setVisibility(View.GONE);
        holder.valueReno.setVisibility(View.GONE);
        holder.fieldList.setVisibility(View.GONE);
        holder.valuePic1.setVisibility(View.GONE);
        holder.value.setVisibility(View.VISIBLE);
        holder.title.setVisibility(View.VISIBLE);
        holder.valuePic2.setVisibility(View.GONE);
        holder.valueRate.setVisibility(View.GONE);
        holder.locationMap.setVisibility(View.GONE);
        holder.viewSubject.setVisibility(View.VISIBLE);
        // Clears any map or selection click handler left from an earlier binding, because only
        // some branches below set a new one.
        holder.value.setOnClickListener(null);

        // The title comes from the row. The list branch later replaces it with the title of the
        // first entry.
        holder.title.setText(ITEMS.get(position).getTitle());
        holder.mapTitle.setText(ITEMS.get(position).getTitle());
        // Scalar path. The raw value is shown as text first, and the type branches below may
        // replace the text or hide the text view. Values that are null or "object" go to the
        // getValue1() list branch instead.
        if (ITEMS.get(position).getValue() != null && !ITEMS.get(position).getValue().equals("object")) {
            holder.value.setText(ITEMS.get(position).getValue());
            if (ITEMS.get(position).getType().equals("plate_car")) {
                // The four plate parts are joined with spaces in reverse field order: plate3,
                // plate2, plate1, then plate.
                holder.value.setText(ITEMS.get(position).getPlate3() + " " + ITEMS.get(position).getPlate2() + " " + ITEMS.get(position).getPlate1() + " " + ITEMS.get(position).getPlate());
            } else if (ITEMS.get(position).getType().equals("location_external") || ITEMS.get(position).getType().equals("location_internal") || ITEMS.get(position).getType().equals("routing")) {
                // An empty value, or a bare "," with no coordinates, gets no click handler, so the
                // text is shown but cannot be tapped.
                if (ITEMS.get(position).getValue() != null && !ITEMS.get(position).getValue().equals("") && !ITEMS.get(position).getValue().equals(",")) {
                    holder.value.setOnClickListener(view -> {
                        // value holds "lat,lng"
                        String[] items = ITEMS.get(position).getValue().split(",");
                        // A value without a comma gives a single part, and the tap then does
                        // nothing.
                        if (items.length > 1) {
                            Intent intent = new Intent(activity, NewOsmActivity.class);
                            intent.putExtra("lat", items[0]);
                            intent.putExtra("lng", items[1]);
                            if (ITEMS.get(position).getType().equals("routing")) {
                                intent.putExtra("routing", "1");
                                // Routing rows read the origin and destination from the first
                                // option. parseDouble throws NumberFormatException if one of them
                                // is not numeric, and the tap handler does not catch it.
                                intent.putExtra("sourceLat", Double.parseDouble(ITEMS.get(position).getOptions().get(0).getOrigin_lat()));
                                intent.putExtra("sourceLan", Double.parseDouble(ITEMS.get(position).getOptions().get(0).getOrigin_lan()));
                                intent.putExtra("destinationLat", Double.parseDouble(ITEMS.get(position).getOptions().get(0).getDestination_lat()));
                                intent.putExtra("destinationLan", Double.parseDouble(ITEMS.get(position).getOptions().get(0).getDestination_lan()));
                            }
                            // A static field on the activity, set before it is launched. This path
                            // uses 12 and the codesharsazi path uses 10.
                            NewOsmActivity.type = 12;
                            ((Activity) activity).startActivity(intent);
                        }
                    });

                }
            } else if (ITEMS.get(position).getType().equals("codesharsazi")) {
                if (ITEMS.get(position).getValue() != null && !ITEMS.get(position).getValue().equals("") && !ITEMS.get(position).getValue().equals(",")) {
                    holder.value.setOnClickListener(view -> {
                        Intent intent = new Intent(activity, NewOsmActivity.class);
                        // The map is centred on the lat and lng stored in SharedPref, not on the
                        // row's own value. The value is passed separately as "selected".
                        intent.putExtra("lat", SharedPref.getDefaults("lat", activity));
                        intent.putExtra("lng", SharedPref.getDefaults("lng", activity));
                        intent.putExtra("fromKartable", 1);
                        intent.putExtra("selected", ITEMS.get(position).getValue());
                        intent.putExtra("ren", "t");
                        NewOsmActivity.type = 10;
                        ((Activity) activity).startActivity(intent);
                    });
                }
            } else if (ITEMS.get(position).getType().equals("voice")) {
                // Voice rows replace the text with a spacer and the play button.
                holder.value.setVisibility(View.GONE);

                holder.valueSpace.setVisibility(View.VISIBLE);

                // The outer check already rules out null, so this only hides the button for an
                // empty value.
                if (!ITEMS.get(position).getValue().equals("")) {
                    holder.play.setVisibility(View.VISIBLE);
                }
                // Saved so that onGuarantee can repeat this tap once the microphone permission is
                // granted.
                imagePlay = holder.play;
                holder.play.setOnClickListener(v -> {
                    // Request code 12 matches the check in onGuarantee. When permission is
                    // missing, the tap ends here and playback starts later through the callback.
                    if (!CheckPermission.permission(activity, new PermissionItem(Manifest.permission.RECORD_AUDIO, "میکروفون", R.drawable.permission_ic_micro_phone, "برای پخش صدای ارسالی، نیاز به این دسترسی دارید.", 20), 12))
                        return;
                    // Toggle: when nothing is marked as playing, this tap starts or resumes
                    // playback. Otherwise the else branch pauses.
                    if (!isPlay) {
                        ITEMS.get(position).setPlay(false);
                        holder.play.setImageResource(R.drawable.ic_stop);
                        isPlay = true;
                        try {
                            // Resume case: the same row tapped again while a player exists. For
                            // example, a pause at 4200 ms stores length = 4200, and this call
                            // seeks back to 4200 before starting.
                            if (show_kartable_detail.mediaPlayer != null && playPosition == position) {
                                show_kartable_detail.mediaPlayer.seekTo(length);
                                show_kartable_detail.mediaPlayer.start();
                            } else {
                                // A different row, or no player yet: the previous player is
                                // released and the saved offset cleared, so a new clip starts from
                                // 0.
                                if (show_kartable_detail.mediaPlayer != null) {
                                    show_kartable_detail.mediaPlayer.release();
                                    length = 0;
                                }
                                playPosition = position;
                                show_kartable_detail.mediaPlayer = new MediaPlayer();
                                show_kartable_detail.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                                // The row value is used as the media URI.
                                show_kartable_detail.mediaPlayer.setDataSource(activity, Uri.parse(ITEMS.get(position).getValue()));

                                show_kartable_detail.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                // Playback starts only once preparation has finished, and only if
                                // isPlay is still set at that moment.
                                show_kartable_detail.mediaPlayer.setOnPreparedListener(mp -> {
                                    if (isPlay)
                                        mp.start();
                                });
                                show_kartable_detail.mediaPlayer.prepareAsync(); // buffering happens in the background
                                ITEMS.get(position).setPlay(true);
                                holder.play.setImageResource(R.drawable.ic_stop);

                                // When a clip completes, the icon and shared state are reset and
                                // the shared player reference is cleared. The next tap therefore
                                // builds a fresh player instead of resuming.
                                show_kartable_detail.mediaPlayer.setOnCompletionListener(mp -> {
                                    holder.play.setImageResource(R.drawable.ic_play);
                                    length = 0;
                                    show_kartable_detail.mediaPlayer = null;
                                    isPlay = false;
                                });

                            }
                        } catch (
                                IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Pausing needs a player that is actually playing. A second tap while the
                        // clip is still buffering does nothing. The current position is stored in
                        // length so the resume branch can seek back to it.
                        if (show_kartable_detail.mediaPlayer != null && show_kartable_detail.mediaPlayer.isPlaying()) {
                            isPlay = false;
                            show_kartable_detail.mediaPlayer.pause();
                            holder.play.setImageResource(R.drawable.ic_play);
                            length = show_kartable_detail.mediaPlayer.getCurrentPosition();
                        }
                    }
                });
            } else if (ITEMS.get(position).getType().equals("cast")) {
                // Cast rows show a drawable resource looked up by name instead of text.
                holder.fileList.setVisibility(View.GONE);
                holder.valuePic.setVisibility(View.VISIBLE);
                holder.valuePic1.setVisibility(View.VISIBLE);

                holder.value.setVisibility(View.GONE);
                int icon;
                // A value without "cast" gets the prefix "cast_", and hyphens become underscores,
                // so "a-1" becomes "cast_a_1". A value that already contains "cast" only has its
                // hyphens replaced.
                if (ITEMS.get(position).getValue() != null && !ITEMS.get(position).getValue().contains("cast"))
                    icon = activity.getResources().getIdentifier("cast_" + ITEMS.get(position).getValue()
                            .replace("-", "_"), "drawable", activity.getPackageName());
                else
                    icon = activity.getResources().getIdentifier(ITEMS.get(position)
                            .getValue().replace("-", "_"), "drawable", activity.getPackageName());
                // getIdentifier returns 0 when no drawable has that name.
                holder.valuePic.setImageResource(icon);
            } else if (ITEMS.get(position).getType().equals("listtable")) {
                holder.fileList.setVisibility(View.GONE);
                holder.fieldList.setVisibility(View.VISIBLE);
                holder.valuePic.setVisibility(View.GONE);
                holder.valuePic1.setVisibility(View.GONE);
                holder.value.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);
                holder.viewSubject.setVisibility(View.VISIBLE);

                // List tables show the row's nested object list in a single column. The TASK
                // carries the row's data_source as its form id, and the first option's deleted
                // flag "t" is passed as a boolean.
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                holder.fieldList.setLayoutManager(staggeredGridLayoutManager);
                TASK text = new TASK();
                text.setForm_id(ITEMS.get(position).getData_source());
                LazyAdapterListTable lazyAdapterListTable = new LazyAdapterListTable(activity, ITEMS.get(position).getObjtList(), null, ITEMS.get(position).getOptions().get(0).getDeleted().equals("t"), text);
                holder.fieldList.setAdapter(lazyAdapterListTable);
                holder.fieldList.invalidate();
                lazyAdapterListTable.notifyDataSetChanged();
            } else if (ITEMS.get(position).getType().equals("radiobutton_text")) {
                holder.fileList.setVisibility(View.GONE);
                holder.fieldList.setVisibility(View.VISIBLE);
                holder.valuePic.setVisibility(View.GONE);
                holder.valuePic1.setVisibility(View.GONE);
                holder.value.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);
                holder.viewSubject.setVisibility(View.VISIBLE);

                // A two-column grid holding one entry whose title is the selected text.
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                holder.fieldList.setLayoutManager(staggeredGridLayoutManager);
                VALUE1 value1 = new VALUE1();
                value1.setTitle(ITEMS.get(position).getValue());
                ArrayList<VALUE1> values = new ArrayList<>();
                values.add(value1);
                LazyAdapterAutoCart autoCart = new LazyAdapterAutoCart(activity, values);
                holder.fieldList.setAdapter(autoCart);
                autoCart.notifyDataSetChanged();

            } else if (ITEMS.get(position).getType().equals("radiobutton_icon") || ITEMS.get(position).getType().equals("radiobutton_image")) {
                holder.fileList.setVisibility(View.GONE);
                holder.valuePic.setVisibility(View.VISIBLE);
                holder.valuePic1.setVisibility(View.VISIBLE);

                holder.value.setVisibility(View.GONE);
                // Icon radios also show the value as a caption. Image radios show only the
                // picture.
                if (ITEMS.get(position).getType().equals("radiobutton_icon")) {
                    holder.valuePic2.setText(ITEMS.get(position).getValue());
                    holder.valuePic2.setVisibility(View.VISIBLE);
                }
                // A new target for each bind, stored by view in targets so Picasso's weak
                // reference stays alive.
                target = new TheTarget();
                target.TheTarget(holder.valuePic);
                targets.put(holder.valuePic, target);
                try {
                    // An icons string containing "svg" is passed through svg.setSvg and parsed as
                    // SVG markup. Any other string is loaded as an image location. Any exception
                    // falls back to the name drawable.
                    if (ITEMS.get(position).getIcons().contains("svg")) {

                        String icons = svg.setSvg(ITEMS.get(position).getIcons());
                        SVG svg_1 = SVG.getFromString(icons);

                        ((Activity) activity).runOnUiThread(() -> {
                            PictureDrawable pictureDrawable = new PictureDrawable(svg_1.renderToPicture());
                            holder.valuePic.setImageDrawable(pictureDrawable);
                        });
                    } else {
                        // Memory and network caching are both turned off, so the icon is fetched
                        // again on every bind. The result arrives in TheTarget, which sets a
                        // bordered copy as the background.
                        Picasso.with(activity).load(ITEMS.get(position).getIcons()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(target);
                    }

                } catch (Exception ignored) {
                    holder.valuePic.setImageResource(R.drawable.name);
                }
            } else if (ITEMS.get(position).getType().equals("rating")) {
                holder.fileList.setVisibility(View.GONE);
                holder.fieldList.setVisibility(View.GONE);
                holder.valuePic.setVisibility(View.GONE);
                holder.valuePic1.setVisibility(View.GONE);
                holder.value.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);
                holder.viewSubject.setVisibility(View.VISIBLE);
                holder.valueRate.setVisibility(View.VISIBLE);
                // The star style is the default. The first option's rating_model can switch to
                // like or heart, and any other model keeps stars.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.customRatingBarStar);

                if (ITEMS.get(position).getOptions() != null && ITEMS.get(position).getOptions().size() > 0) {

                    switch (ITEMS.get(position).getOptions().get(0).getRating_model()) {
                        case "star":
                            wrapper = new ContextThemeWrapper(activity, R.style.customRatingBarStar);

                            break;
                        case "like":
                            wrapper = new ContextThemeWrapper(activity, R.style.customRatingBarLike);

                            break;
                        case "heart":
                            wrapper = new ContextThemeWrapper(activity, R.style.customRatingBarHeart);

                            break;
                    }
                }

                SvgRatingBar ratingBar = new SvgRatingBar(wrapper, null, 0);
                ratingBar.setIsIndicator(false);

                ratingBar.setStepSize(0.5F);
                // Stars are half of rang_max, and with a 0.5 step each half star is one unit. For
                // example, rang_max "10" gives 5 stars and 10 steps. A non-numeric rang_max
                // throws, and this call does not catch it.
                ratingBar.setNumStars(Integer.parseInt(ITEMS.get(position).getRang_max()) / 2);
                ratingBar.setScaleX((float) 0.8);
                ratingBar.setScaleY((float) 0.8);

                // A stored "f" means unrated and is written back to the row as "0".
                if (ITEMS.get(position).getValue().equals("f"))
                    ITEMS.get(position).setValue("0");

                // The rating bar is built fresh on every bind, so the container is emptied first
                // to avoid stacking bars on a recycled holder.
                holder.valueRate.removeAllViews();
                holder.valueRate.addView(ratingBar);
                try {
                    // A value that does not parse leaves the bar at its initial rating.
                    ratingBar.setRating(Float.parseFloat(ITEMS.get(position).getValue()));
                } catch (Exception ignored) {
                }
                // Width in pixels: 450 for 5 stars, 240 for 3, and 400 for any other count.
                int myWith = 400;
                if (ratingBar.getNumStars() == 5)
                    myWith = 450;
                else if (ratingBar.getNumStars() == 3)
                    myWith = 240;

                ratingBar.setLayoutParams(new LinearLayout.LayoutParams(myWith, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Forces left-to-right so the stars fill from the left even when the surrounding
                // layout is right-to-left.
                ratingBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

                STYLE_CSS style_css = new STYLE_CSS();
                style_css.setType("normal");
                CSS css = new CSS();
                css.setText_align("left");

                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = activity.getTheme();
                // Resolves the theme's primary color to use as the default rating color.
                theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
                int color = typedValue.data;
                // Masking drops the alpha byte before formatting, so 0xFF3F51B5 becomes "#3F51B5".
                String colorStr = String.format("#%06X", (0xFFFFFF & color));
                // A non-empty rating_color on the first option takes priority over the theme
                // color.
                if (ITEMS.get(position).getOptions() != null && ITEMS.get(position).getOptions().size() > 0 && ITEMS.get(position).getOptions().get(0).getRating_color() != null && !ITEMS.get(position).getOptions().get(0).getRating_color().equals(""))
                    css.setBackground_color(ITEMS.get(position).getOptions().get(0).getRating_color());
                else
                    css.setBackground_color(colorStr);

                css.setMargin("5px");
                css.setFont_size("16px");
                style_css.setCss(css);
                STYLE_CSS s = new STYLE_CSS();
                s.setType("normal");
                CSS css1 = new CSS();
                // A second style with a grey background color. It is passed to set_style together
                // with the main style.
                css1.setBackground_color("#c1c1c1");

                s.setCss(css);

                // css carries the chosen color, margin and size, and css1 carries the grey. Both
                // are applied to the bar by set_style.
                new set_style().setRatingBarStyle(css, css1, ratingBar, activity);

            } else if (ITEMS.get(position).getType().contains("date")) {
                if (ITEMS.get(position).getValue().equals("0000-00-00"))
                    holder.value.setText("");
            } else if (ITEMS.get(position).getType().contains("time")) {
                // An all-zero time value is shown as blank.
                if (ITEMS.get(position).getValue().equals("00:00:00"))
                    holder.value.setText("");
            } else if (ITEMS.get(position).getType().equals("color")) {
                holder.fileList.setVisibility(View.GONE);
                holder.valuePic.setVisibility(View.GONE);
                holder.valuePic1.setVisibility(View.VISIBLE);
                holder.value.setVisibility(View.GONE);
                holder.valueColor.setVisibility(View.VISIBLE);
                // The value is parsed as a color string. Color.parseColor throws
                // IllegalArgumentException for a format it cannot read, and that is not caught
                // here.
                if (ITEMS.get(position).getValue() != null && !ITEMS.get(position).getValue().equals(""))
                    holder.valueColor.setBackgroundColor(Color.parseColor(ITEMS.get(position).getValue()));

            } else if (ITEMS.get(position).getType().equals("signature")) {
                holder.fileList.setVisibility(View.GONE);
                holder.valuePic.setVisibility(View.VISIBLE);
                holder.valuePic1.setVisibility(View.VISIBLE);

                holder.value.setVisibility(View.GONE);
                try {
                    // Signature values containing "svg" are treated as markup. Any other value is
                    // loaded as an image, with the name drawable while loading and name1 on error.
                    if (ITEMS.get(position).getValue().contains("svg")) {

                        String icons = svg.setSvg(ITEMS.get(position).getValue());
                        SVG svg_1 = SVG.getFromString(icons);

                        ((Activity) activity).runOnUiThread(() -> {
                            PictureDrawable pictureDrawable = new PictureDrawable(svg_1.renderToPicture());
                            holder.valuePic.setImageDrawable(pictureDrawable);
                        });
                    } else {
                        Picasso.with(activity).load(ITEMS.get(position).getValue()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).placeholder(R.drawable.name).error(R.drawable.name1).into(holder.valuePic);
                    }
                } catch (Exception ignored) {
                    holder.valuePic.setImageResource(R.drawable.name);

                }

            } else if (ITEMS.get(position).getType().equals("like")) {
                holder.fileList.setVisibility(View.GONE);
                holder.valuePic.setVisibility(View.VISIBLE);
                holder.valuePic1.setVisibility(View.VISIBLE);

                holder.value.setVisibility(View.GONE);
                // "f" or empty shows the red dislike icon and "t" the green like icon. Any other
                // value sets no image, so the view keeps whatever it showed before.
                if (ITEMS.get(position).getValue().equals("f") || ITEMS.get(position).getValue().equals("")) {
                    holder.valuePic.setImageResource(R.drawable.ic_dislike_red);
                } else if (ITEMS.get(position).getValue().equals("t")) {
                    holder.valuePic.setImageResource(R.drawable.ic_like_green);
                }
            } else if (ITEMS.get(position).getType().equals("video")) {
                holder.fileList.setVisibility(View.GONE);
                holder.valuePic.setVisibility(View.VISIBLE);
                holder.valuePic1.setVisibility(View.VISIBLE);


                holder.value.setVisibility(View.GONE);
                // Even on the scalar path, a video plays its entries from getValue1(). No click
                // handler is set when that list is null.
                if (ITEMS.get(position).getValue1() != null) {
                    holder.valuePic.setImageResource(R.drawable.ic_video);

                    // The option list is built at tap time from each entry's file and title. It is
                    // handed over through the static Clip.picItems before the activity starts.
                    holder.valuePic.setOnClickListener(v -> {
                        TASK text = new TASK();
                        ArrayList<OPTION> options = new ArrayList<>();
                        for (int i = 0; i < ITEMS.get(position).getValue1().size(); i++) {
                            OPTION option = new OPTION();
                            option.setFile(ITEMS.get(position).getValue1().get(i).getFile());
                            option.setTitle(ITEMS.get(position).getValue1().get(i).getTitle());
                            options.add(option);
                        }
                        text.setOptions(options);
                        Intent intent = new Intent(activity, Clip.class);
                        Clip.picItems = text.getOptions();
                        ((Activity) activity).startActivity(intent);
                    });
                }

            } else if (ITEMS.get(position).getType().equals("images")) {
                holder.fileList.setVisibility(View.GONE);
                holder.valuePic.setVisibility(View.VISIBLE);
                holder.valuePic1.setVisibility(View.VISIBLE);


                holder.value.setVisibility(View.GONE);
                // The gallery options are built while binding, and the first entry's file is used
                // as the preview.
                TASK text = new TASK();
                ArrayList<OPTION> options = new ArrayList<>();
                if (ITEMS.get(position).getValue1() != null) {
                    for (int i = 0; i < ITEMS.get(position).getValue1().size(); i++) {
                        OPTION option = new OPTION();
                        option.setFile(ITEMS.get(position).getValue1().get(i).getFile());
                        option.setTitle(ITEMS.get(position).getValue1().get(i).getTitle());
                        options.add(option);
                    }
                    text.setOptions(options);

                    try {
                        // An empty entry list throws IndexOutOfBoundsException on get(0). The
                        // catch then shows the name drawable.
                        if (ITEMS.get(position).getValue1().get(0).getFile().contains("svg")) {

                            String icons = svg.setSvg(ITEMS.get(position).getValue1().get(0).getFile());

                            SVG svg_1 = SVG.getFromString(icons);


                            ((Activity) activity).runOnUiThread(() -> {
                                        PictureDrawable pictureDrawable = new PictureDrawable(svg_1.renderToPicture());
                                        holder.valuePic.setImageDrawable(pictureDrawable);
                                    }
                            );

                        } else {

                            Picasso.with(activity).load(ITEMS.get(position).getValue1().get(0).getFile()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(holder.valuePic);
                        }
                    } catch (Exception ignored) {
                        holder.valuePic.setImageResource(R.drawable.name);
                    }
                    holder.valuePic.setOnClickListener(v -> {
                        try {
                            Intent intent = new Intent(activity, gallery.class);
                            gallery.picItems = text.getOptions();
                            ((Activity) activity).startActivity(intent);
                        } catch (Exception ignored) {
                            show_toast.show(activity, "کاربر گرامی!", "برنامه ای جهت باز کردن این فایل یافت نشد.", 1);
                        }
                    });
                }
            } else if (ITEMS.get(position).getType().equals("file")) {
                // A file value becomes a single record with the row title and the value as its
                // file. The title and the divider are hidden.
                if (ITEMS.get(position).getValue() != null && !ITEMS.get(position).getValue().equals("")) {
                    holder.fileList.setVisibility(View.VISIBLE);
                    holder.valuePic.setVisibility(View.GONE);
                    holder.valuePic1.setVisibility(View.GONE);
                    holder.value.setVisibility(View.GONE);
                    holder.title.setVisibility(View.GONE);
                    holder.viewSubject.setVisibility(View.GONE);

                    StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                    holder.fileList.setLayoutManager(staggeredGridLayoutManager);
                    VALUE1 value = new VALUE1();
                    value.setTitle(ITEMS.get(position).getTitle());
                    value.setFile(ITEMS.get(position).getValue());
                    List<VALUE1> values = new ArrayList<>();
                    values.add(value);
                    LazyAdapterKartablSubjectRecords LazyAdapter = new LazyAdapterKartablSubjectRecords(activity, values);
                    holder.fileList.setAdapter(LazyAdapter);
                    LazyAdapter.notifyDataSetChanged();
                }

            }

        } else if (ITEMS.get(position).getValue1() != null && ITEMS.get(position).getValue1().size() > 0) {
            holder.title.setText(ITEMS.get(position).getValue1().get(0).getTitle());
            // file lists and voice items also show their files as records below
            boolean showRecords = false;
            switch (ITEMS.get(position).getType()) {
                case "autocomplete":
                // Every entry is shown in a two-column grid, not just the first one.
                case "radiobutton_text":
                    holder.fileList.setVisibility(View.GONE);
                    holder.fieldList.setVisibility(View.VISIBLE);
                    holder.valuePic.setVisibility(View.GONE);
                    holder.valuePic1.setVisibility(View.GONE);
                    holder.value.setVisibility(View.GONE);
                    holder.title.setVisibility(View.VISIBLE);
                    holder.viewSubject.setVisibility(View.VISIBLE);

                    StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    holder.fieldList.setLayoutManager(staggeredGridLayoutManager);
                    LazyAdapterAutoCart autoCart = new LazyAdapterAutoCart(activity, ITEMS.get(position).getValue1());
                    holder.fieldList.setAdapter(autoCart);
                    autoCart.notifyDataSetChanged();
                    break;
                // The first entry becomes a 60 by 40 thumbnail. Unlike other branches, a failure
                // is only logged, with no fallback image.
                case "file":
                    holder.valuePic.setVisibility(View.VISIBLE);
                    holder.valuePic1.setVisibility(View.VISIBLE);
                    holder.value.setVisibility(View.GONE);

                    if (ITEMS.get(position).getValue1() != null && ITEMS.get(position).getValue1().size() > 0) {
                        try {
                            if (ITEMS.get(position).getValue1().get(0).getFile().contains("svg")) {

                                String icons = svg.setSvg(ITEMS.get(position).getValue1().get(0).getFile());

                                SVG svg_1 = SVG.getFromString(icons);


                                ((Activity) activity).runOnUiThread(() -> {
                                            PictureDrawable pictureDrawable = new PictureDrawable(svg_1.renderToPicture());
                                            holder.valuePic.setImageDrawable(pictureDrawable);
                                        }
                                );
                            } else {
                                Picasso.with(activity).load(ITEMS.get(position).getValue1().get(0).getFile()).resize(60, 40).into(holder.valuePic);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Multiple files are shown only as records, through the block after the switch.
                case "listfile":
                case "multifile":
                    showRecords = true;
                    break;
                case "images":
                    holder.fileList.setVisibility(View.GONE);
                    holder.valuePic.setVisibility(View.VISIBLE);
                    holder.valuePic1.setVisibility(View.VISIBLE);


                    holder.value.setVisibility(View.GONE);
                    TASK text = new TASK();
                    ArrayList<OPTION> options = new ArrayList<>();
                    if (ITEMS.get(position).getValue1() != null) {
                        for (int i = 0; i < ITEMS.get(position).getValue1().size(); i++) {
                            OPTION option = new OPTION();
                            // This path reads getFile1() for each entry, where the scalar images
                            // branch reads getFile().
                            option.setFile(ITEMS.get(position).getValue1().get(i).getFile1());
                            option.setTitle(ITEMS.get(position).getValue1().get(i).getTitle());
                            options.add(option);
                        }
                        text.setOptions(options);
                        try {
                            if (ITEMS.get(position).getValue1().get(0).getFile1().contains("svg")) {
                                String icons = svg.setSvg(ITEMS.get(position).getValue1().get(0).getFile1());
                                SVG svg_1 = SVG.getFromString(icons);
                                ((Activity) activity).runOnUiThread(() -> {
                                            PictureDrawable pictureDrawable = new PictureDrawable(svg_1.renderToPicture());
                                            holder.valuePic.setImageDrawable(pictureDrawable);
                                        }
                                );
                            } else {
                                Picasso.with(activity).load(ITEMS.get(position).getValue1().get(0).getFile1()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(holder.valuePic);
                            }
                        } catch (Exception ignored) {
                            holder.valuePic.setImageResource(R.drawable.name);
                        }
                        holder.valuePic.setOnClickListener(v -> {
                            try {
                                Intent intent = new Intent(activity, gallery.class);
                                gallery.picItems = text.getOptions();
                                ((Activity) activity).startActivity(intent);
                            } catch (Exception ignored) {
                                show_toast.show(activity, "کاربر گرامی!", "برنامه ای جهت باز کردن این فایل یافت نشد.", 1);
                            }
                        });
                    }
                    break;
                // Each tap releases whatever player exists, including one started by a scalar
                // voice row, and builds a new one. isPlay, length and playPosition are not touched
                // here.
                case "voice":
                    holder.play.setVisibility(View.VISIBLE);
                    holder.play.setOnClickListener(v -> {

                        if (show_kartable_detail.mediaPlayer != null) {
                            show_kartable_detail.mediaPlayer.release();
                        }
                        show_kartable_detail.mediaPlayer = new MediaPlayer();
                        show_kartable_detail.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try {
                            show_kartable_detail.mediaPlayer.setDataSource(activity, Uri.parse(ITEMS.get(position).getValue1().get(0).getFile()));
                            show_kartable_detail.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            show_kartable_detail.mediaPlayer.setOnPreparedListener(mp -> mp.start());
                            show_kartable_detail.mediaPlayer.prepareAsync(); // buffering happens in the background
                            holder.play.setImageResource(R.drawable.ic_stop);


                            // Completion only restores the play icon. The player stays in the
                            // shared field until the next tap releases it.
                            show_kartable_detail.mediaPlayer.setOnCompletionListener(mp -> {
                                        holder.play.setImageResource(R.drawable.ic_play);
                                    }
                            );

                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    });
                    // Voice entries are also listed as records. The play button stays visible
                    // because the block below does not hide it.
                    showRecords = true;
                    break;
                case "video":
                    holder.fileList.setVisibility(View.GONE);
                    holder.valuePic.setVisibility(View.VISIBLE);
                    holder.valuePic1.setVisibility(View.VISIBLE);


                    holder.value.setVisibility(View.GONE);
                    if (ITEMS.get(position).getValue1() != null) {
                        holder.valuePic.setImageResource(R.drawable.ic_video);

                        holder.valuePic.setOnClickListener(v -> {
                            TASK texts = new TASK();
                            ArrayList<OPTION> opt = new ArrayList<>();
                            for (int i = 0; i < ITEMS.get(position).getValue1().size(); i++) {
                                OPTION option1 = new OPTION();
                                // Like the images case, this reads getFile1() for each entry.
                                option1.setFile(ITEMS.get(position).getValue1().get(i).getFile1());
                                option1.setTitle(ITEMS.get(position).getValue1().get(i).getTitle());
                                opt.add(option1);
                            }
                            texts.setOptions(opt);
                            Intent intent = new Intent(activity, Clip.class);
                            Clip.picItems = texts.getOptions();
                            ((Activity) activity).startActivity(intent);
                        });
                    }
                    break;
            }
            // For listfile, multifile and voice, the row becomes a one-column list of all entries.
            // Title, divider, text and picture are hidden.
            if (showRecords) {
                holder.fileList.setVisibility(View.VISIBLE);
                holder.valuePic.setVisibility(View.GONE);
                holder.valuePic1.setVisibility(View.GONE);
                holder.value.setVisibility(View.GONE);
                holder.title.setVisibility(View.GONE);
                holder.viewSubject.setVisibility(View.GONE);

                StaggeredGridLayoutManager recordsLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                holder.fileList.setLayoutManager(recordsLayoutManager);
                LazyAdapterKartablSubjectRecords records = new LazyAdapterKartablSubjectRecords(activity, ITEMS.get(position).getValue1());
                holder.fileList.setAdapter(records);
                records.notifyDataSetChanged();
            }

        }
        // The holder's own position field is updated on every bind, so it always matches the row
        // it currently shows.
        holder.position = position;


    }

    @Override
    public int getItemCount() {
        // One row per item. An empty list gives an empty RecyclerView.
        return ITEMS.size();
    }

    /**
     * No action is needed when the permission flow finishes.
     */
    @Override
    public void onFinish() {

    }

    /**
     * Request code 12 is the microphone request from a voice play tap. Clicking the stored button
     * again runs the play handler, and this time the permission check passes.
     */
    @Override
    public boolean onGuarantee(String permission, int requestCode) {
        if (requestCode == 12) {
            imagePlay.performClick();
        }
        return false;
    }

    @Override
    public boolean onDeny(String permission, int requestCode) {
        return false;
    }

    @Override
    public void onClose() {

    }

    /**
     * The result is 60 pixels plus twice the border larger than the source in each dimension. For
     * example, a 100×80 bitmap with border 5 becomes 170×150. A rounded outline with radius 20 and
     * stroke 14.5 is drawn along its edge.
     */
    private Bitmap addBorder(Bitmap resource, int borderSize, int color) {
        Bitmap dstBmp = Bitmap.createBitmap(resource.getWidth() + 60 + borderSize * 2, resource.getHeight() + 60 + borderSize * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBmp);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(14.5F);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(0, 0, dstBmp.getWidth(), dstBmp.getHeight(), 20, 20, paint);
        int centerX = canvas.getWidth() / 2;
        int centerY = canvas.getHeight() / 2;
        // Transparent parts of the source show as white inside the frame.
        Bitmap bitmap1 = addWhiteBorder(resource, 5);
        // Drawn at offset border + 30, for example 35 pixels for border 5, which centres it inside
        // the 30-pixel margin left on each side.
        canvas.drawBitmap(bitmap1, (float) borderSize + 30, (float) borderSize + 30, null);

        return dstBmp;
    }

    // Draws the bitmap over a white background of the same size
    private Bitmap addWhiteBorder(Bitmap bmp, int borderSize) {
        // The new bitmap uses the source's own pixel config.
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        // White is filled first, so transparent pixels of the source turn white when the source is
        // drawn over it.
        canvas.drawColor(Color.WHITE);
        int centerX = (canvas.getWidth() - bmpWithBorder.getWidth()) / 2;
        int centerY = (canvas.getHeight() - bmpWithBorder.getHeight()) / 2;
        canvas.drawBitmap(bmp, 0, 0, null);
        return bmpWithBorder;
    }

    /**
     * Clears the holder's map container before swapping fragments, then replaces the given
     * container with the target fragment and adds it to the back stack.
     */
    public static void changeFragment(Activity activity, Fragment targetFragment, int main_container, HolderViewKartableSubject holder) {
        holder.locationMap.removeAllViews();
        try {
            FragmentTransaction transaction = activity.getFragmentManager()
                    .beginTransaction();
            transaction.replace(main_container, targetFragment);
            transaction.setTransition(android.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (IllegalStateException e) {
            Log.e("ABSDIALOGFRAG", "Exception");
        }
    }

    /**
     * Does nothing when there is no connection. On success it puts a new LazyAdapterListTable on
     * the given RecyclerView, and it hands status codes 2, -2 and -3 to setLogin or setToken with
     * request code 39.
     */
    public void GetOption(Context context, final TASK value, final RecyclerView recyclerView) {

        // A new instance used only to read pop-up values for the inputs below.
        formFragment formFragment = new formFragment();
        if (hasConnection.isConnected(context)) {
            Map<String, String> params1 = new HashMap<>();
            params1.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params1.put("form_id", value.getForm_id());
            params1.put("form_element_id", value.getForm_element_id());
            params1.put("name_send", "");
            params1.put("data_type", "");
            params1.put("data_source", "");
            params1.put("os", "android");
            params1.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params1.put("software", SharedPref.getDefaults("software", context));
            params1.put("software_ver", SharedPref.getDefaults("version", context));
            // For each input of the first option that has both title and value, the value is used
            // as the key. For example, "element_42" is stored with getPopUpValues("42"). An empty
            // input list adds nothing.
            for (int i = 0; i < value.getOptions().get(0).getInput().size(); i++) {
                if (value.getOptions().get(0).getInput().get(i).getTitle() != null && value.getOptions().get(0).getInput().get(i).getValue() != null) {

                    params1.put(value.getOptions().get(0).getInput().get(i).getValue(), formFragment.getPopUpValues(value.getOptions().get(0).getInput().get(i).getValue().replace("element_", "")));
                }
            }

            JSONObject parameters = null;
            parameters = new JSONObject(params1);
            Log.e("parameters", parameters.toString());
            // The millisecond timestamp makes every request URL different. The JSON body is the
            // map built above.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/form/listtable?t=" + System.currentTimeMillis(),
                    parameters, response -> {

                Log.e("res", String.valueOf(response));
                try {
                    if (response.getInt("status") == 2) {
                        // Status 2 stores the TASK in setLogin.obj before reconnecting with code
                        // 39. Status -2 or -3 goes through setToken the same way.
                        setLogin.obj = value;
                        new setLogin().Connect(context, 39);

                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.obj = value;

                        new setToken().Connect(context, 39);

                    } else {
                        Gson gson1 = new Gson();
                        // Any other status is read as result.fields, parsed as a list of rows
                        // where each row is a list of TASK. A missing key throws JSONException,
                        // which is only logged.
                        String s = response.getJSONObject("result").getJSONArray("fields").toString();
                        // The Type from this helper tells Gson to build the nested
                        // List<List<TASK>> declared below.
                        Type type1 = new LazyAdapterKartablSubjectFieldRowsType(this).getType();
                        List<List<TASK>> lazyAdapter = new ArrayList<>();
                        lazyAdapter = gson1.fromJson(s, type1);

                        StaggeredGridLayoutManager staggeredGridLayoutManager1 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(staggeredGridLayoutManager1);
                        // The first option's deleted flag "t" enables deletion in the table. The
                        // original TASK is passed through so the table keeps its form context.
                        LazyAdapterListTable lazyAdapterListTable = new LazyAdapterListTable(context, lazyAdapter, null, value.getOptions().get(0).getDeleted().equals("t"), value);
                        recyclerView.setAdapter(lazyAdapterListTable);
                        recyclerView.invalidate();
                        lazyAdapterListTable.notifyDataSetChanged();
                        recyclerView.invalidate();

                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());


                }
            }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {

                    // Every request carries the stored token as a header.
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // The request is queued with the form element id as its tag.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, value.getForm_element_id());
        }
    }

    /**
     * Picasso target that shows a loaded bitmap with a grey rounded frame, set as the view's
     * background rather than its image. Prepare and failure events leave the view unchanged.
     */
    private class TheTarget implements Target {
        ImageView imageView;

        /**
         * An ordinary void method, not a constructor. It must be called right after new
         * TheTarget(), or onBitmapLoaded has no view to draw on.
         */
        public void TheTarget(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Uses a 5-pixel border in grey (#8c8c8c), with the framed bitmap scaled to the view
            // as its background.
            imageView.setBackground(new BitmapDrawable(((Activity) activity).getResources(), addBorder(bitmap, 5, Color.parseColor("#8c8c8c"))));
            imageView.invalidate();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        /**
         * Equality falls back to object identity, so two targets are equal only when they are the
         * same instance.
         */
        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            // Identity hash, consistent with the identity-based equals above.
            return super.hashCode();
        }
    }
}
