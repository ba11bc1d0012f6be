/*
 * Caches four TextViews (name, number, renCode, address) and a LinearLayout for one row. Each is
 * looked up once by id.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewProperty extends RecyclerView.ViewHolder {
    public TextView name, number, renCode, address;
    /**
     * Non-final, like the text fields, so any of them can be reassigned after construction.
     */
    public LinearLayout lin;
    public HolderViewProperty(View itemView) {
        super(itemView);
        name =itemView.findViewById(R.id.name);
        number = itemView.findViewById(R.id.number);
        renCode = itemView.findViewById(R.id.renCode);
        address = itemView.findViewById(R.id.address);
        lin = itemView.findViewById(R.id.lin);
    }
}
