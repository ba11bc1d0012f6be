/*
 * Finds the title, icon, divider and relMain views of one RecyclerView row once, when the holder
 * is built, so that each bind reuses them; an id missing from the layout leaves its field null.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewLeftMenu extends RecyclerView.ViewHolder {
    public final TextView title;
    public final ImageView icon;
    public final View divider, relMain;

    public HolderViewLeftMenu(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        icon = itemView.findViewById(R.id.icon);
        divider = itemView.findViewById(R.id.divider);
        relMain = itemView.findViewById(R.id.relMain);
    }
}
