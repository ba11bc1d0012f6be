/*
 * Binds each ITEM in the list to a HolderViewPerson row in a RecyclerView. Each row shows name
 * plus family, price, a status label, mobile and an icon, and the holder's Id is set from the
 * item. The stored context and type are passed to every holder. The icon is either rendered from
 * SVG text on the UI thread or loaded by Picasso, and any failure falls back to the name1
 * drawable.
 */
package com.quatalix.adapter;

import android.annotation.SuppressLint;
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
import com.quatalix.item.HolderViewPerson;
import com.quatalix.item.ITEM;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LazyAdapterPerson extends RecyclerView.Adapter<HolderViewPerson> {

    private final List<ITEM> ITEMS;
    private final Context activity;
    String type;

    public LazyAdapterPerson(Context context, List<ITEM> list, String type) {
        ITEMS = list;
        this.type = type;
        activity = context;
    }

    @NonNull
    @Override
    public HolderViewPerson onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list1, null);
        return new HolderViewPerson(view, activity, type);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewPerson holderViewPerson, int i) {
        holderViewPerson.txtName.setText(ITEMS.get(i).getName() + " " + ITEMS.get(i).getFamily());
        holderViewPerson.txtaccept.setText(ITEMS.get(i).getPrice());
        // Only the exact value "t" selects the first label; any other value selects the second. A
        // null status throws here, outside the try block, so no fallback applies.
        if (ITEMS.get(i).getStatus().equals("t")) {
            holderViewPerson.txtdeny.setText("تایید شده");
        } else {
            holderViewPerson.txtdeny.setText("رد شده");
        }
        holderViewPerson.txtwait.setText(ITEMS.get(i).getMobile());
        holderViewPerson.Id = ITEMS.get(i).getId();
        try {
            // An icon string containing "svg" anywhere is treated as SVG markup. Anything else
            // goes to Picasso as an image location, which shows name1 if loading fails.
            if (ITEMS.get(i).getIcons().contains("svg")
            ) {
                SVG svg_d = SVG.getFromString(svg.setSvg(ITEMS.get(i).getIcons()));
                ((Activity)activity).runOnUiThread(() -> holderViewPerson.itemImg.setImageDrawable(new PictureDrawable(svg_d.renderToPicture())));
            } else {
                Picasso.with(activity).load(ITEMS.get(i).getIcons()).error(R.drawable.name1).into(holderViewPerson.itemImg);
            }
        } catch (Exception e) {
            // Reached on any exception in the icon block, including SVG parse errors or a null
            // icon string.
            holderViewPerson.itemImg.setImageResource(R.drawable.name1);
        }
    }

    @Override
    public int getItemCount() {
        return ITEMS.size();
    }
}
