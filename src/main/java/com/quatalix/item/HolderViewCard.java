/*
 * Holds the single title TextView of a row, found once in the constructor and final, so it cannot
 * be replaced afterwards.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewCard extends RecyclerView.ViewHolder {
    public final TextView title;

    public HolderViewCard(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);

    }
}
