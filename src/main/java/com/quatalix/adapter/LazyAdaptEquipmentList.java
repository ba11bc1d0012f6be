/*
 * Binds equipment items to a recycler view, showing title, serial number, code and group on each
 * row. Tapping a row opens the report activity. It passes the tapped item's id plus two parallel
 * arrays holding the ids and titles of every item, in list order.
 */
package com.quatalix.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.activity.report;
import com.quatalix.item.HolderViewEquipment;
import com.quatalix.item.ITEM;

import java.util.List;

public class LazyAdaptEquipmentList extends RecyclerView.Adapter<HolderViewEquipment> {
    private final Context context;
    private final List<ITEM> items;

    public LazyAdaptEquipmentList(Context context, List<ITEM> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public HolderViewEquipment onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout's root layout parameters are not resolved against
        // the recycler view.
        @SuppressLint("InflateParams") View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.madad_equipment_item, null);
        return new HolderViewEquipment(root);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewEquipment holder, @SuppressLint("RecyclerView") final int position) {
        holder.title.setText(items.get(position).getTitle());
        holder.serial.setText(items.get(position).getSerial_number());
        holder.code.setText(items.get(position).getCode());
        holder.group.setText(items.get(position).getGroup());

        // The arrays are built at tap time from the current list, so index i in ids always matches
        // index i in titles.
        holder.lin.setOnClickListener(view -> {
            String[] ititles = new String[items.size()];
            String[] iids = new String[items.size()];
            for (int i=0;i<items.size();i++){
                ititles[i]=items.get(i).getTitle();
                iids[i]=items.get(i).getId();
            }

            // The context is cast to Activity to start the report screen, so the adapter must be
            // created with an Activity.
            Intent intent = new Intent(context, report.class);
            intent.putExtra("id",items.get(position).getId());
            intent.putExtra("ids",iids);
            intent.putExtra("titles",ititles);
            ((Activity) context).startActivity(intent);
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
