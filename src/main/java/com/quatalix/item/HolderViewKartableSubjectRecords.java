/*
 * Keeps the title text and valuePic image of one RecyclerView row, found by id once when the
 * holder is built so that each bind reuses them.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewKartableSubjectRecords extends RecyclerView.ViewHolder {
    public final TextView title;
    public final ImageView valuePic;
    /**
     * Set by outside code; starts at 0.
     */
    public int position;

    public HolderViewKartableSubjectRecords(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        valuePic = itemView.findViewById(R.id.valuePic);
    }
}
