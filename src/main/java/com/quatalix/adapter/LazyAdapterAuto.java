/*
 * Lists OPTION suggestions as rows, each with a title, an optional icon and a delete button. An
 * icon link containing "svg" is parsed and rendered directly; any other link is loaded through
 * Picasso, and a null or empty link hides the icon. The constructor flags decide two things:
 * isDisable hides every delete button, and witch == 1 makes a delete also call
 * Custom_AutoCompleteTextView.deleteOptions. After that call the item is removed from the shared
 * list and all rows are rebound.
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
import com.quatalix.custom_view.Custom_AutoCompleteTextView;
import com.quatalix.function.svg;
import com.quatalix.item.HolderViewSubSans;
import com.quatalix.item.OPTION;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapterAuto extends RecyclerView.Adapter<HolderViewSubSans> {

    /**
     * Starts empty, so a null list passed to the constructor gives zero rows instead of failing.
     */
    List<OPTION> sans = new ArrayList<>();
    Handler handler = new Handler();
    boolean isDisable;
    /**
     * Only compared with 1, in the delete handler.
     */
    int witch;
    private Context context;

    public LazyAdapterAuto(Context context, List<OPTION> valueList, boolean disable, int witch) {
        this.isDisable = disable;
        if (valueList != null) sans = valueList;
        this.witch = witch;
        this.context = context;
    }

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

        // The icon is hidden with GONE so it takes no space. Recycled holders need visibility set
        // in both branches.
        if (sans.get(position).getIcons() != null
                && !sans.get(position).getIcons().equals("")) {
            holder.icon.setVisibility(View.VISIBLE);
            try {
                // The Activity cast is inside the try, so a non-Activity context is only logged by
                // the catch.
                if (sans.get(position).getIcons().contains("svg")) {
                    SVG fromString = SVG.getFromString(svg.setSvg(sans.get(position).getIcons()));
                    ((Activity) context).runOnUiThread(() ->
                            holder.icon.setImageDrawable(new PictureDrawable(fromString.renderToPicture())));
                } else {
                    Picasso.with(context).load(sans.get(position).getIcons())
                            .placeholder(R.drawable.name)
                            .error(R.drawable.name).into(holder.icon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else holder.icon.setVisibility(View.GONE);

        // Both branches set visibility because holders are reused across rows.
        if (isDisable) holder.delete.setVisibility(View.GONE);
        else holder.delete.setVisibility(View.VISIBLE);

        // remove(Object) drops the first element equal to the item. notifyDataSetChanged then
        // rebinds every row, so each listener captures its new position.
        holder.delete.setOnClickListener(view -> {
            OPTION value = sans.get(position);
            if (witch == 1) {
                new Custom_AutoCompleteTextView(context).deleteOptions(value);
            }
            sans.remove(value);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        if (sans != null && sans.size() > 0) return sans.size();
        else return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
