/*
 * Holds the views of one row: four ImageViews, name and percent TextViews, a CircularProgressView
 * and a parent LinearLayout, all final and found in the constructor.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.custom_view.CircularProgressView;

public class HolderViewFile extends RecyclerView.ViewHolder {

    public final ImageView img, delete, add, status;
    public final TextView name, percent;
    public final CircularProgressView progressBar;
    /**
     * Id is the only mutable field; the constructor leaves it null for the adapter to set when
     * binding.
     */
    public String Id;
    public final LinearLayout parent;

    public HolderViewFile(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
        img = itemView.findViewById(R.id.img);
        delete = itemView.findViewById(R.id.delete);
        add = itemView.findViewById(R.id.add);
        percent = itemView.findViewById(R.id.percent);
        status = itemView.findViewById(R.id.status);
        progressBar = itemView.findViewById(R.id.progressBar);
        parent = itemView.findViewById(R.id.parent);
    }
}
