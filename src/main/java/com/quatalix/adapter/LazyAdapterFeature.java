/*
 * Binds OPTION entries to rows with a title and an icon. For each icon it chooses between SVG
 * markup rendered with AndroidSVG and an image URL loaded by Picasso. The rows have no click
 * behaviour.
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
import com.quatalix.function.svg;
import com.quatalix.item.HolderViewTicket;
import com.quatalix.item.OPTION;
import com.squareup.picasso.Picasso;

import java.util.List;

// The features of an event (v1/ticket/view "features_item"): icon and title.
public class LazyAdapterFeature extends RecyclerView.Adapter<HolderViewTicket> {
    private final Context context;
    private final List<OPTION> list;

    public LazyAdapterFeature(Context context, List<OPTION> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public HolderViewTicket onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature, parent, false);
        return new HolderViewTicket(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewTicket holder, int position) {
        OPTION item = list.get(position);
        holder.title.setText(item.getTitle());
        try {
            // Any icon string containing "svg" is converted by svg.setSvg and parsed. The drawable
            // is set inside runOnUiThread, which needs context to be an Activity.
            if (item.getIcon().contains("svg")) {
                SVG svgImage = SVG.getFromString(svg.setSvg(item.getIcon()));
                ((Activity) context).runOnUiThread(() -> holder.icon.setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
            } else {
                // Anything else is taken as an image URL, showing name1 while it loads and if the
                // load fails.
                Picasso.with(context).load(item.getIcon()).placeholder(R.drawable.name1).error(R.drawable.name1).into(holder.icon);
            }
        } catch (Exception e) {
            // A null icon or an SVG that fails to parse lands here and shows name1 instead.
            holder.icon.setImageResource(R.drawable.name1);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
