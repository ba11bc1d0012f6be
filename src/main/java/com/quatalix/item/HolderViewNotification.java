/*
 * Holds a single SwitchCompat for one list row. It is found once by id so the binder can set its
 * state and listener.
 */
package com.quatalix.item;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewNotification extends RecyclerView.ViewHolder {
    public final SwitchCompat item ;
    public HolderViewNotification(View itemView) {
        super(itemView);
        item = itemView.findViewById(R.id.item);
    }
}
