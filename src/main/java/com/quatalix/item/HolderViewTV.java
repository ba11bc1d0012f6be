/*
 * Keeps the single icon image of one RecyclerView row, found by id once when the holder is built.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewTV extends RecyclerView.ViewHolder {
    public final ImageView icon;

    public HolderViewTV(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.icon);
    }
}
