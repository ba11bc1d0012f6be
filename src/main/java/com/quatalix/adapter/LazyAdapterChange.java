/*
 * Binds NOTIF rows to a title and a check box that mirrors each item's view_all value: "t" shows
 * as checked and anything else as unchecked. Every change the user makes is written straight back
 * into the same item objects, so whoever holds the list reads the edits from it.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.item.HolderViewChange;
import com.quatalix.item.NOTIF;

import java.util.List;

// The groups or charts of the user (type "groups" / "charts"), each with a check box that marks it "view_all";
// Change sends the checked rows to v1/profile/change_set.
public class LazyAdapterChange extends RecyclerView.Adapter<HolderViewChange> {
    private final List<NOTIF> items;

    public LazyAdapterChange(List<NOTIF> items, Context context, String type) {
        this.items = items;
    }

    @NonNull
    @Override
    public HolderViewChange onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_change, parent, false);
        return new HolderViewChange(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewChange holder, int position) {
        NOTIF item = items.get(position);
        holder.getTitle().setText(item.getTitle());
        // The old listener is removed before setChecked so that binding a recycled holder does not
        // write this item's state into the previously bound item. The new listener then stores "t"
        // or "f" for this item only.
        holder.getCheckbox().setOnCheckedChangeListener(null);
        holder.getCheckbox().setChecked("t".equals(item.getView_all()));
        holder.getCheckbox().setOnCheckedChangeListener((buttonView, isChecked) -> item.setView_all(isChecked ? "t" : "f"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
