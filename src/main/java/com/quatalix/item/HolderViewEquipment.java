/*
 * Caches four final TextViews and a final LinearLayout for one row; the public Id string is not
 * set here and stays null until an adapter assigns it.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewEquipment extends RecyclerView.ViewHolder {

    public final TextView title, serial, code, group;
    public String Id;
    public final LinearLayout lin;

    public HolderViewEquipment(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        serial = itemView.findViewById(R.id.serial);
        code = itemView.findViewById(R.id.code);
        group = itemView.findViewById(R.id.group);
        lin = itemView.findViewById(R.id.lin);
    }
}
