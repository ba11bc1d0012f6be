/*
 * Row holder exposing a title, an icon and a container through getters and setters; the
 * constructor fills all three from the row view.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewArchive extends RecyclerView.ViewHolder {
    private TextView title;
    private ImageView icon;
    private LinearLayout rel;

    public HolderViewArchive(View itemView) {
        super(itemView);
        setTitle((TextView) itemView.findViewById(R.id.title));
        icon = itemView.findViewById(R.id.icon);
        rel = itemView.findViewById(R.id.rel);
    }

    /**
     * Each setter only replaces the stored reference, so later getter calls return the new view
     * while the row layout itself is unchanged.
     */
    public void setTitle(TextView title) {
        this.title = title;
    }

    public TextView getTitle() {
        return title;
    }


    public void setRel(LinearLayout rel) {
        this.rel = rel;
    }

    public LinearLayout getRel() {
        return rel;
    }

    public void setIcon(ImageView icon) {
        this.icon = icon;
    }

    public ImageView getIcon() {
        return icon;
    }
}
