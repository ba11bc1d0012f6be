/*
 * Row holder pairing a CheckBox with a title TextView, both found in the constructor and reachable
 * through getters and setters.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewChange extends RecyclerView.ViewHolder {
    private CheckBox checkbox;
    private TextView title;

    public HolderViewChange(View itemView) {
        super(itemView);
        // Both lookups are routed through the setters, so any logic added to a setter also runs at
        // construction.
        setCheckbox((CheckBox) itemView.findViewById(R.id.checkbox));
        setTitle((TextView) itemView.findViewById(R.id.title));

    }

    public void setCheckbox(CheckBox checkbox) {
        this.checkbox = checkbox;
    }

    public CheckBox getCheckbox() {
        return checkbox;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public TextView getTitle() {
        return title;
    }

}
