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

import java.util.ArrayList;

// The people of an event (v1/ticket/view "users_set"): picture (ringed in their colour) and name.
public class LazyAdapterTicketUsers extends RecyclerView.Adapter<HolderViewTicket> {
    private final Context context;
    private final ArrayList<OPTION> list;

    public LazyAdapterTicketUsers(Context context, ArrayList<OPTION> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public HolderViewTicket onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_user, parent, false);
        return new HolderViewTicket(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewTicket holder, int position) {
        OPTION item = list.get(position);
        holder.title.setText(item.getTitle());
        try {
            if (item.getIcon().contains("svg")) {
                SVG svgImage = SVG.getFromString(svg.setSvg(item.getIcon()));
                ((Activity) context).runOnUiThread(() -> holder.image.setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
            } else {
                Picasso.with(context).load(item.getIcon()).placeholder(R.drawable.name1).error(R.drawable.name1).into(holder.image);
            }
        } catch (Exception e) {
            holder.image.setImageResource(R.drawable.name1);
        }
        if (item.getColor() != null && !item.getColor().equals(""))
            holder.image.setBorderColor(Color.parseColor(item.getColor()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
