/*
 * Holds a single LinearLayout for one table row, found once by id. As a LinearLayout it can
 * receive cell views added by the binder.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewTable extends RecyclerView.ViewHolder {

    public final LinearLayout lin;


    public HolderViewTable(View itemView) {
        super(itemView);
        lin = itemView.findViewById(R.id.lin);
    }

}
