/*
 * Binds NODE places to rows with an icon from inline SVG or a URL. A tap drives OsmActivityMap
 * through its static members: the map is recentred when coordinates exist, the side panel is
 * shown, and getDetails is asked for the place by id.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.activity.OsmActivityMap;
import com.quatalix.function.svg;
import com.quatalix.item.HolderViewCarmera;
import com.quatalix.item.NODE;
import com.squareup.picasso.Picasso;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

// The places of the chosen map category (v1/maps/node) under the map of OsmActivityMap; a tap does what a tap on
// the place's marker does: centre the map on it and open its details.
public class LazyAdapterCategory extends RecyclerView.Adapter<HolderViewCarmera> {
    private final Context context;
    private final ArrayList<NODE> list;

    public LazyAdapterCategory(Context context, ArrayList<NODE> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public HolderViewCarmera onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_node, parent, false);
        return new HolderViewCarmera(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewCarmera holder, int position) {
        NODE item = list.get(position);
        holder.getTitle().setText(item.getTitle_fa());
        try {
            // "svg" anywhere in the icon string selects the SVG path. Rendering goes through
            // runOnUiThread, so context must be an Activity. Any exception, a null icon included,
            // falls back to name1.
            if (item.getIcon().contains("svg")) {
                SVG svgImage = SVG.getFromString(svg.setSvg(item.getIcon()));
                ((Activity) context).runOnUiThread(() -> holder.getIcon().setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
            } else {
                Picasso.with(context).load(item.getIcon()).placeholder(R.drawable.name1).error(R.drawable.name1).into(holder.getIcon());
            }
        } catch (Exception e) {
            holder.getIcon().setImageResource(R.drawable.name1);
        }
        holder.getRel().setOnClickListener(v -> {
            // Recentring happens only when latitude is non-null and neither coordinate is an empty
            // string. For example, "35.7" and "51.4" become GeoPoint(35.7, 51.4). A non-numeric
            // value makes parseDouble throw.
            if (item.getLatitude() != null && !item.getLatitude().equals("") && !item.getLongitude().equals(""))
                OsmActivityMap.map.getController().setCenter(new GeoPoint(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude())));
            // The side panel is shown and the details are requested even when recentring was
            // skipped. The numeric id is passed as a string.
            OsmActivityMap.sideLayout.setVisibility(View.VISIBLE);
            OsmActivityMap.getDetails(context, String.valueOf(item.getId()));
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
