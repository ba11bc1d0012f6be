/*
 * Binds each user option to a row image, loading its icon either as inline SVG or through Picasso,
 * and sets the image border from the option's color.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

public class LazyAdapterTaskUsers extends RecyclerView.Adapter<HolderViewTicket> {
    private final List<OPTION> Nodes;
    private final Context activity;

    /**
     * The context must be an Activity, since SVG icons are drawn through a cast to Activity.
     * Neither argument is checked, and a null list fails in getItemCount.
     */
    public LazyAdapterTaskUsers(Context activity, List<OPTION> arrayList) {
        Nodes = arrayList;
        this.activity = activity;
    }

    public int getCount() {

        return Nodes.size();
    }
    /**
     * Returns the position itself, not the option.
     */
    public Object getItem(int position) {
        return position;
    }
    @NonNull
    @Override
    public HolderViewTicket onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_user, null);
        HolderViewTicket vh = new HolderViewTicket(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewTicket holder, int position) {

        OPTION st = Nodes.get(position);

        try {
            // An icon string containing "svg" is passed through svg.setSvg and parsed as SVG
            // markup; any other string is loaded by Picasso, with name1 as both placeholder and
            // error image. Parse errors are caught and printed, leaving the image unchanged.
            if (st.getIcon().contains("svg") ) {
                SVG svgImage = SVG.getFromString(svg.setSvg(st.getIcon()));
                ((Activity) activity).runOnUiThread(() -> holder.image.setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
            }  else {

                Picasso.with(activity)
                        .load(st.getIcon())
                        .placeholder(R.drawable.name1)
                        .error(R.drawable.name1)
                        .into(holder.image);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        // Color.parseColor accepts forms such as #RRGGBB; an unparseable string throws
        // IllegalArgumentException out of the bind.
        if (st.getColor()!=null && !st.getColor().equals(""))
            holder.image.setBorderColor(Color.parseColor(st.getColor()));

    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return Nodes.size();
    }
}
