/*
 * Shows a fixed menu of map categories in a RecyclerView and decides both each row's icon and its
 * tap action from the row's position and NODE id. The first rows are built-in entries: a bus map,
 * a settings shortcut, and property and business panels that appear only when their ids are -3 and
 * -4. Every other row loads its icon remotely and opens its category through OsmActivityMap. The
 * context is cast to Activity for UI-thread work and for starting screens, so it must be one.
 */
package com.quatalix.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.activity.OsmActivityBus;
import com.quatalix.activity.OsmActivityMap;
import com.quatalix.function.SharedPref;
import com.quatalix.function.svg;
import com.quatalix.item.HolderViewCarmera;
import com.quatalix.item.NODE;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LazyAdapterMapCat extends RecyclerView.Adapter<HolderViewCarmera> {

    private final Context context;
    /**
     * Read on every bind and click and never modified here, so the row count always follows the
     * list's current size.
     */
    private final List<NODE> list;

    public LazyAdapterMapCat(Context context, List<NODE> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * Returns the boxed position itself, not the NODE stored at that position.
     */
    @NonNull
    public Object getItem(int position) {
        return position;
    }

    @NonNull
    @Override
    public HolderViewCarmera onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_cat1, null);
        return new HolderViewCarmera(contactView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull HolderViewCarmera holder1, @SuppressLint("RecyclerView") int position) {
        holder1.getTitle().setText(list.get(position).getTitle_fa());
        // Rows 0 and 1 always get fixed icons, while rows 2 and 3 get one only for ids -3 and -4.
        // For example, a node with id 12 at position 2 falls through and loads its own icon.
        if (position == 0)
            holder1.getIcon().setImageResource(R.drawable.ic_rout_1);
        else if (position == 1)
            holder1.getIcon().setImageResource(R.drawable.ic_setting_1);
        else if (position == 2 && list.get(position).getId() == -3)
            holder1.getIcon().setImageResource(R.drawable.ic_setting_1);
        else if (position == 3 && list.get(position).getId() == -4)
            holder1.getIcon().setImageResource(R.drawable.ic_setting_1);
        else {
            try {
                // Icon strings containing "svg" are passed through svg.setSvg and rendered by
                // AndroidSVG into a Picture, which is set via runOnUiThread.
                if (list.get(position).getIcons().contains("svg")) {
                    SVG svgImage = SVG.getFromString(svg.setSvg(list.get(position).getIcons()));
                    ((Activity) context).runOnUiThread(() -> holder1.getIcon().setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
                } else {
                    // Other strings are treated as Picasso URLs with memory and network caching
                    // turned off, so each bind fetches again; a failed load shows R.drawable.name.
                    Picasso.with(context).load(list.get(position).getIcons())
                            .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                            .error(R.drawable.name).into(holder1.getIcon());
                }
            } catch (Exception el) {
                // Covers any thrown failure, such as an SVG parse error or a null icon string
                // hitting contains.
                holder1.getIcon().setImageResource(R.drawable.name);
            }
        }

        // The listener captures the position at bind time, and its branches repeat the icon
        // checks, so a row's action always matches its icon.
        holder1.getRel().setOnClickListener(view -> {

            if (position == 0) {
                Intent intent = new Intent(context, OsmActivityBus.class);
                // The saved lat and lng preference values travel as extras to the bus map screen.
                intent.putExtra("lat", SharedPref.getDefaults("lat", context));
                intent.putExtra("lng", SharedPref.getDefaults("lng", context));
                ((Activity) context).startActivity(intent);
            } else if (position == 1) {
                // Reuses the map screen's static settings control by simulating a tap, so that
                // control must already be set.
                OsmActivityMap.settingModule.performClick();
            } else if (position == 2 && list.get(position).getId() == -3) {
                // Hides the place panel and shows the property panel and back control before
                // loading property data, all through static members of OsmActivityMap.
                OsmActivityMap.placeLayout.setVisibility(View.GONE);
                OsmActivityMap._back.setVisibility(View.VISIBLE);
                OsmActivityMap.propertyLayout.setVisibility(View.VISIBLE);
                OsmActivityMap.getProperty();
            } else if (position == 3 && list.get(position).getId() == -4) {
                OsmActivityMap.placeLayout.setVisibility(View.GONE);
                OsmActivityMap.businessLayout.setVisibility(View.VISIBLE);
                OsmActivityMap._back.setVisibility(View.VISIBLE);
                OsmActivityMap.getBusiness();
            } else {
                // Any other row passes its id as a string, with mode 2, to getMapsCat on a newly
                // constructed OsmActivityMap.
                new OsmActivityMap().getMapsCat(context, String.valueOf(list.get(position).getId()), 2);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

}
