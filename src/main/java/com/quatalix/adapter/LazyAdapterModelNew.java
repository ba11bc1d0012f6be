/*
 * RecyclerView adapter whose rows are each a list of MODEL entries. Each holder wraps an inflated
 * item_table view, and binding passes every entry of the row, together with the holder's lin view
 * and the hasText flag, to a Griding built for that bind.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.engin.Griding;
import com.quatalix.item.HolderViewTable;
import com.quatalix.item.MODEL;

import java.util.List;

public class LazyAdapterModelNew extends RecyclerView.Adapter<HolderViewTable> {

    private final Context context;
    private final boolean hasText;
    private final List<List<MODEL>> items;

    public LazyAdapterModelNew(Context context, List<List<MODEL>> list, boolean hasText) {
        this.context = context;
        this.items = list;
        this.hasText = hasText;
    }

    @Override
    public HolderViewTable onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_table, null);


        return new HolderViewTable(view);
    }

    @Override
    public void onBindViewHolder(HolderViewTable holderView, final int position) {

        List<MODEL> list = items.get(position);
        // A fresh Griding is created on every bind, so no Griding instance is shared between rows.
        Griding griding = new Griding(context,false);
        for (int i = 0; i < list.size(); i++) {
            MODEL model = list.get(i);
            // The second argument is true only for the row's final entry, e.g. index 2 in a
            // 3-entry row.
            griding.gridModel(model,i == list.size() - 1, hasText, holderView.lin);


        }
    }

    @Override
    public int getItemCount() {
        // One row per inner list, so an empty inner list still counts as a row and binds nothing.
        return items.size();
    }
}
