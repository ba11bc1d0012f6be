/*
 * Caches the views of one notification row: title, pretitle, date, time and certificate-id text;
 * seen and trash icons; a rounded-corner icon; and the enclosing RelativeLayout. The holder sets
 * no click listener itself, so any tap handling must be attached to these views from outside, for
 * example on trash or rel.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.custom_view.RoundRectCornerImageView;

public class HolderViewNotification1 extends RecyclerView.ViewHolder {

    public final TextView  date, time, title,  certificationID  ,  pretitle ;
    public final RoundRectCornerImageView icon;
    public final ImageView trash, seen;
    public final RelativeLayout rel;
    public HolderViewNotification1(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.titleString);
        pretitle = itemView.findViewById(R.id.pretitleString);
        date = itemView.findViewById(R.id.dateString);
        certificationID = itemView.findViewById(R.id.certificateID);
        time = itemView.findViewById(R.id.time);
        seen = itemView.findViewById(R.id.seen);
        trash = itemView.findViewById(R.id.trash);
        // A RoundRectCornerImageView looked up under R.id.iconr, the same id the kartable holders
        // use for their plain ImageView.
        icon = itemView.findViewById(R.id.iconr);
        rel = itemView.findViewById(R.id.rel);
    }
}
