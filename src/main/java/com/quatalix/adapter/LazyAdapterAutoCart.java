/*
 * Lists VALUE1 items as read-only rows, each with a title and an optional icon; the delete button
 * is always hidden. An icon link containing "svg" is parsed and rendered directly, and any other
 * link is loaded through Picasso with a placeholder and an error image. A null list gives an empty
 * adapter.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.function.svg;
import com.quatalix.item.HolderViewSubSans;
import com.quatalix.item.VALUE1;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapterAutoCart extends RecyclerView.Adapter<HolderViewSubSans> {
    /**
     * Starts empty, so a null list passed to the constructor leaves zero rows.
     */
    List<VALUE1> sans = new ArrayList<>();
    Handler handler = new Handler();
    boolean isDisable;
    private Context context;

    public LazyAdapterAutoCart(Context context, List<VALUE1> valueList) {
        this.isDisable = isDisable;
        if (valueList != null) sans = valueList;
        this.context = context;
    }

    /**
     * Returns the position itself rather than the VALUE1 item.
     */
    public Object getItem(int position) {
        return position;
    }

    @NonNull
    @Override
    public HolderViewSubSans onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View yourLayout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_auto_complete, null);
        return new HolderViewSubSans(yourLayout);
    }

    @Override

    public void onBindViewHolder(@NonNull HolderViewSubSans holder, int position) {
        holder.title.setText(sans.get(position).getTitle());

        // An icon is shown only for a non-null, non-empty link. Otherwise it is set to GONE, which
        // also clears an icon left on a recycled holder.
        if (sans.get(position).getIcon() != null
                && !sans.get(position).getIcon().equals("")) {
            holder.icon.setVisibility(View.VISIBLE);
            try {
                // A link containing "svg" anywhere is parsed as SVG. The Activity cast inside the
                // try sends a non-Activity context to the catch, which only logs it.
                if (sans.get(position).getIcon().contains("svg")) {
                    SVG fromString =
                            SVG.getFromString(svg.setSvg(sans.get(position).getIcon()));
                    ((Activity) context).runOnUiThread(() ->
                            holder.icon.setImageDrawable(new PictureDrawable(fromString.renderToPicture())));
                } else {
                    Picasso.with(context).load(sans.get(position).getIcon())
                            .placeholder(R.drawable.name)
                            .error(R.drawable.name).into(holder.icon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else holder.icon.setVisibility(View.GONE);

        // The shared item layout contains a delete button, but this adapter never offers deletion,
        // so the button is hidden on every bind.
        holder.delete.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Falls back to 0 when the list is null or empty.
        if (sans != null && sans.size() > 0) return sans.size();
        else return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
