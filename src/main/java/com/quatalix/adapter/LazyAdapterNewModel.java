/*
 * Shows a list of MODEL items in a RecyclerView using list, grid or horizontal layouts chosen by
 * the type string. getItemViewType returns a layout resource id, and onCreateViewHolder inflates
 * that id directly, so the view type and the layout are the same number. onBindViewHolder fills
 * the title and icon, applies a CSS-like style and sets alpha, then wires click listeners through
 * setbtn. A click runs onclick, which either asks for an app update or opens the item's link.
 * Binding can write a default style back into the shared list's items.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.function.Log;
import com.quatalix.function.Move_Intent;
import com.quatalix.activity.boughtTicketList;
import com.quatalix.function.set_style;
import com.quatalix.function.show_update;
import com.quatalix.function.svg;
import com.quatalix.item.CSS;
import com.quatalix.item.HolderView;
import com.quatalix.item.MODEL;
import com.quatalix.item.STYLE_CSS;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LazyAdapterNewModel extends RecyclerView.Adapter<HolderView> {

    /**
     * Used for fonts, Picasso and the package manager, and cast to Activity to post SVG rendering,
     * so it must be an Activity for SVG icons to show.
     */
    public final Context context;
    /**
     * May be null, in which case getItemCount reports zero items.
     */
    private final List<MODEL> picList;
    /**
     * Expected to be "list", "grid", "horizontal" or "model1"; it picks both the layout and which
     * holder views get bound.
     */
    private final String type;
    public static boolean isViewNull;
    /**
     * When true, grid and horizontal items load getIcons_search instead of getIcons.
     */
    boolean isMore;

    public LazyAdapterNewModel(Context context, List<MODEL> picList, String type, boolean isMore) {
        this.context = context;
        this.type = type;
        this.picList = picList;
        this.isMore = isMore;
    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup parent, int resource) {
        // The resource argument is the layout id returned by getItemViewType, so it is inflated
        // without a lookup.
        View v = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        return new HolderView(v);
    }

    @Override
    public int getItemViewType(int position) {
        // An inactive item is hidden behind the empty layout unless its defaults flag is "t" or
        // "a". For example, active=false with defaults "x" gives R.layout.empty, while defaults
        // "a" still gets a normal layout.
        if (!picList.get(position).isActive() && (!picList.get(position).getDefaults().equals("t") && !picList.get(position).getDefaults().equals("a"))) {
            return R.layout.empty;
        }
        // Any type other than horizontal or grid, including "model1", uses model_list.
        if (type.equals("horizontal"))
            return R.layout.model_horizontal;
        else if (type.equals("grid"))
            return R.layout.model_grid;
        else
            return R.layout.model_list;
    }

    @Override
    public void onBindViewHolder(final HolderView holder, final int position) {
        switch (type) {
            case "list": {
                // Holder fields are null-checked because the inflated layout, such as empty, may
                // not contain every view.
                if (holder.preTitle != null) {
                    if (picList.get(position).getPreTitle() != null && !picList.get(position).getPreTitle().equals("")) {
                        holder.preTitle.setVisibility(View.VISIBLE);
                        holder.preTitle.setText(picList.get(position).getPreTitle());
                    } else
                        holder.preTitle.setVisibility(View.GONE);

                    Typeface tf;
                    try {
                        tf = ResourcesCompat.getFont(context, R.font.iransansweb_fanum_bold);
                    } catch (Exception e) {
                        tf = ResourcesCompat.getFont(context, R.font.iransansweb_fanum_bold);
                    }
                    holder.preTitle.setTypeface(tf, Typeface.NORMAL);
                }
                if (holder.title != null) {
                    holder.title.setText(picList.get(position).getTitle());
                }
                if (holder.iconr != null) {
                    try {
                        // Icon strings containing "svg" are passed through svg.setSvg and parsed
                        // locally; any other string is treated as an image location for Picasso.
                        if (picList.get(position).getIcons().contains("svg")) {
                            SVG svgImage = SVG.getFromString(svg.setSvg(picList.get(position).getIcons()));
                            ((Activity) context).runOnUiThread(() ->
                                    holder.iconr.setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
                        } else {
                            Picasso.with(context).load(picList.get(position).getIcons()).
                                    placeholder(R.drawable.name).
                                    error(R.drawable.name).
                                    fit().
                                    into(holder.iconr);
                        }
                    } catch (Exception e) {
                        // Any failure in parsing, casting the context or loading falls back to the
                        // default drawable.
                        holder.iconr.setImageResource(R.drawable.name);
                    }
                }
                break;
            }
            case "model1": {
                try {
                    // Unlike the list case, iconr is used without a null check here.
                    if (picList.get(position).getIcons().contains("svg")) {
                        SVG svgImage = SVG.getFromString(svg.setSvg(picList.get(position).getIcons()));
                        ((Activity) context).runOnUiThread(() ->
                                holder.iconr.setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
                    } else {
                        Picasso.with(context).load(picList.get(position).getIcons()).
                                placeholder(R.drawable.name).
                                error(R.drawable.name).
                                fit().
                                into(holder.iconr);
                    }
                } catch (Exception e) {
                    holder.iconr.setImageResource(R.drawable.name);
                }
                break;
            }
            case "grid":
            case "horizontal": {
                if (holder.title != null) {
                    holder.title.setText(picList.get(position).getTitle());
                }
                if (holder.icon != null) {
                    try {
                        String link = picList.get(position).getIcons();
                        // In search mode the alternate icon field replaces the normal one before
                        // the svg test.
                        if (isMore)
                            link = picList.get(position).getIcons_search();
                        if (link.contains("svg")) {
                            SVG svgImage = SVG.getFromString(svg.setSvg(link));
                            ((Activity) context).runOnUiThread(() ->
                                    holder.icon.setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
                        } else {
                            // Grid and horizontal icons are resized to 80x80 rather than fitted to
                            // the view.
                            Picasso.with(context).load(link).
                                    placeholder(R.drawable.name).
                                    error(R.drawable.name).
                                    resize(80, 80).
                                    into(holder.icon);
                        }

                    } catch (Exception e) {
                        holder.icon.setImageResource(R.drawable.name);
                    }
                }
            }
        }

        // Styling runs only for a visible title that has text.
        if (holder.title != null && holder.title.getVisibility() == View.VISIBLE && holder.title.getText() != null) {
            // With no style on the model, a default is built: black text with a 5px margin, 12px
            // centered for horizontal or grid, otherwise 16px right-aligned.
            if (picList.get(position).getStyle() == null || picList.get(position).getStyle().size() == 0) {
                STYLE_CSS style_css = new STYLE_CSS();
                style_css.setType("normal");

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

                style_css.setCss(css);

                // The default is stored on the model, so the getStyle() read on the next lines
                // uses it and later binds of this item skip rebuilding it.
                picList.get(position).setStyle(style_css);
            }

            set_style s = new set_style();
            s.SetStyle(picList.get(position).getStyle().get(0).getCss(), holder.title, null, context, false);
        }
        if (holder.relmain != null) {
            // Items whose visible flag is "f" are drawn half transparent but keep their click
            // listeners.
            if (picList.get(position).getVisible().equals("f"))
                holder.relmain.setAlpha((float) 0.5);
            else
                holder.relmain.setAlpha((float) 1);
        }
        if (picList.get(position).getLink() != null) {
            setbtn(holder, picList, position);
        } else {
            // Holders are recycled, so no-op listeners replace any listener left from a previously
            // bound item that had a link.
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

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (picList != null)
            return picList.size();
        else return 0;
    }

    private void setbtn(HolderView holder, List<MODEL> picList, int position) {
        Log.e("setbtn", "setbtn");
        // The link and version are captured when the item is bound.
        String link = picList.get(position).getLink();
        String version = picList.get(position).getVersion();
        // visibility is read when the item is clicked
        if (holder.relmain != null) {
            holder.relmain.setOnClickListener(v -> onclick(v, link, version, picList.get(position).getVisible()));
        }
        // Only list binds clicks on iconr and only horizontal binds them on icon; grid items
        // respond only through relmain.
        if (type.equals("list")) {
            if (holder.iconr != null)
                holder.iconr.setOnClickListener(v -> onclick(v, link, version, picList.get(position).getVisible()));
        } else if (type.equals("horizontal")) {
            if (holder.icon != null)
                holder.icon.setOnClickListener(v -> onclick(v, link, version, picList.get(position).getVisible()));
        }
    }

    private void onclick(View v, String link, String version, String visible) {
        // preventTwoClick is called before anything else on each click.
        boughtTicketList.preventTwoClick(v);
        Log.e("visible", visible);
        // Clicks do nothing unless the item's visible flag is "t".
        if (visible.equals("t")) {
            String versionName = "";
            try {
                versionName = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The installed version name loses its dots before parsing, so "1.2.3" becomes 123. A
            // required version of "124" then gives 123 < 124 and shows the update prompt. A
            // required version of "123" or lower opens the link.
            int lastVer = Integer.parseInt(versionName.replace(".", ""));
            // A null or empty required version skips the check and always opens the link.
            if (version != null && !version.equals("") && lastVer < Integer.parseInt(version)) {
                new show_update(context);
            } else {
                new Move_Intent(context, link, "", "", 1, false, null, "", "");
            }
        }
    }
}
