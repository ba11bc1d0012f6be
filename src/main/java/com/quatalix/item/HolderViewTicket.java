/*
 * Caches the title and subtitle TextViews, an ImageView, a CircularImageView and a RelativeLayout
 * of one ticket row. Each is looked up once by id for the binder to fill.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.function.CircularImageView;

public class HolderViewTicket extends RecyclerView.ViewHolder {
    public final TextView title , subTitle;
    public final ImageView icon;
    public final RelativeLayout rel;
    public final CircularImageView  image;
    public HolderViewTicket(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.txtTitle);
        // The field icon reads R.id.imgItem, while image reads R.id.icon. The names and ids cross,
        // so any change must follow the ids.
        icon = itemView.findViewById(R.id.imgItem);
        rel = itemView.findViewById(R.id.nodeLayout);
        image = itemView.findViewById(R.id.icon);
        subTitle = itemView.findViewById(R.id.subTitle);

    }
}
