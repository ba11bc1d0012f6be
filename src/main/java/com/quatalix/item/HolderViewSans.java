/*
 * Looks up the views of one RecyclerView row once, when the holder is built: five texts, five
 * plain action views, an expand image, a progress bar, a nested list and a LinearLayout. Binding
 * code then works on these fields, and an id missing from the layout leaves its field null.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewSans extends RecyclerView.ViewHolder {
    public TextView title, name, description, date_start, date_end;
    /**
     * These are typed as plain View, so without a cast only View methods such as click listeners
     * and visibility apply.
     */
    public View add, delete, edit, reload, rel1;
    public ImageView expand;
    public ProgressBar loading;
    /**
     * This list sits inside the row and shows nothing until binding code gives it an adapter and a
     * layout manager.
     */
    public RecyclerView recycler;
    public LinearLayout rel;

    public HolderViewSans(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        name = itemView.findViewById(R.id.name);
        description = itemView.findViewById(R.id.description);
        date_start = itemView.findViewById(R.id.date_start);
        date_end = itemView.findViewById(R.id.date_end);
        add = itemView.findViewById(R.id.add);
        delete = itemView.findViewById(R.id.delete);
        edit = itemView.findViewById(R.id.edit);
        reload = itemView.findViewById(R.id.reload);
        rel1 = itemView.findViewById(R.id.rel1);
        expand = itemView.findViewById(R.id.expand);
        loading = itemView.findViewById(R.id.loading);
        recycler = itemView.findViewById(R.id.recycler);
        rel = itemView.findViewById(R.id.rel);
    }
}
