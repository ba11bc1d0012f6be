/*
 * Row holder for a layout with a title, icon, date, description, seen count and two image
 * containers. The six private views are reached through getter and setter pairs, while the two
 * layout containers are public fields.
 */
package com.quatalix.item;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewCarmera extends RecyclerView.ViewHolder {
    private TextView title;
    private ImageView icon;
    private RelativeLayout rel;
    private TextView description, date, seenCount;
    /**
     * layout is final and fixed at construction; layout1 is not final and can be reassigned by
     * callers.
     */
    public final LinearLayout layout;
    public RelativeLayout layout1;

    /**
     * Suppresses the lint check that flags findViewById calls repeating one id; each call here
     * uses a different id.
     */
    @SuppressLint("CutPasteId")
    public HolderViewCarmera(View itemView) {
        super(itemView);
        setTitle((TextView) itemView.findViewById(R.id.title));
        icon = itemView.findViewById(R.id.icon);
        rel = itemView.findViewById(R.id.rel);
        date = itemView.findViewById(R.id.date);
        description = itemView.findViewById(R.id.description);
        seenCount = itemView.findViewById(R.id.seenCount);
        layout = itemView.findViewById(R.id.imLAyout);
        layout1 = itemView.findViewById(R.id.imageLayout);
    }

    /**
     * Setters swap only the stored reference and leave the view hierarchy untouched, so a replaced
     * view is not the one shown in the row unless the caller places it there.
     */
    public void setTitle(TextView title) {
        this.title = title;
    }

    public TextView getTitle() {
        return title;
    }


    public void setRel(RelativeLayout rel) {
        this.rel = rel;
    }

    public RelativeLayout getRel() {
        return rel;
    }

    public void setIcon(ImageView icon) {
        this.icon = icon;
    }

    public ImageView getIcon() {
        return icon;
    }

    public void setDescription(TextView description) {
        this.description = description;
    }

    public TextView getDescription() {
        return description;
    }

    public void setDate(TextView date) {
        this.date = date;
    }

    public TextView getDate() {
        return date;
    }

    public void setSeenCount(TextView seenCount) {
        this.seenCount = seenCount;
    }

    public TextView getSeenCount() {
        return seenCount;
    }
}
