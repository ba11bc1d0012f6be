/*
 * Shows ITEM records as rows with a title, an icon and three counts, each count following a fixed
 * label. The holder gets the Context and the type once, when it is created. Each bind writes the
 * row's id into holder.Id. If the icon string contains "svg", it is parsed as SVG. Otherwise
 * Picasso loads it. Any exception during icon handling falls back to the name1 drawable.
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
import com.quatalix.item.HolderViewPerson;
import com.quatalix.item.ITEM;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LazyAdapterU extends RecyclerView.Adapter<HolderViewPerson> {


    private final List<ITEM> ITEMS;
    /**
     * Passed unchanged to every holder this adapter creates.
     */
    String type;
    /**
     * Cast to Activity on the SVG path, so it must be an Activity.
     */
    private final Context activity;
    public LazyAdapterU(Context a, List<ITEM> posts, String type) {
        this.ITEMS = posts;
        this.type = type;
        activity=a;

    }

    @NonNull
    @Override
    public HolderViewPerson onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list, null);
        // The Context and type are the same for every holder; only the per-row fields change on
        // bind.
        return new HolderViewPerson(itemView,activity, type);
    }


    @Override
    public void onBindViewHolder(@NonNull HolderViewPerson holder, int position) {

        holder.txtName.setText(ITEMS.get(position).getTitle());

        holder.txtaccept.setText(" تعداد ثبت نام های تایید شده : " + ITEMS.get(position).getCount_t());
        holder.txtdeny.setText(" تعداد ثبت نام های رد شده : " + ITEMS.get(position).getCount_f());
        holder.txtwait.setText(" تعداد ثبت نام های در انتظار تایید : " + ITEMS.get(position).getCount_r());
        // Overwritten on every bind, so a recycled holder always carries the id of the row it
        // currently shows.
        holder.Id = ITEMS.get(position).getId();


            try {

                // A null icon string makes this contains call throw, and the catch then shows
                // name1.
                if (ITEMS.get(position).getIcons().contains("svg")) {

                   SVG svg = SVG.getFromString(com.quatalix.function.svg.setSvg(ITEMS.get(position).getIcons()));

                    ((Activity) activity).runOnUiThread(() ->holder.itemImg.setImageDrawable(new PictureDrawable(svg.renderToPicture())));

                } else {

                    // Without a placeholder, the view keeps its current drawable until Picasso
                    // delivers the image or name1 on error.
                    Picasso.with(activity).load(ITEMS.get(position).getIcons())
                            .error(R.drawable.name1)
                            .into(holder.itemImg);
                }
            } catch (Exception e) {
                // Covers SVG parse errors and any other exception thrown above by replacing the
                // icon with name1.
                holder.itemImg.setImageResource(R.drawable.name1);
            }
        }


    @Override
    public int getItemCount() {
        return ITEMS.size();
    }

}
