/*
 * Caches a title, a nested RecyclerView and three LinearLayouts for one row of a table list. Each
 * is looked up once by id so the binder can fill them.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewListTable extends RecyclerView.ViewHolder {
    public TextView title;
    public RecyclerView recycler;
    public LinearLayout rel ,  lin, rel1;
    public HolderViewListTable(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        // The nested list comes from R.id.recyclerSans; no adapter is attached here.
        recycler = itemView.findViewById(R.id.recyclerSans);
        rel = itemView.findViewById(R.id.rel);
        lin = itemView.findViewById(R.id.lin);
        rel1 = itemView.findViewById(R.id.rel1);
    }
}
