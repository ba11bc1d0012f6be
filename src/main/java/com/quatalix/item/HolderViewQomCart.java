/*
 * Holds the title, mojudy and serial-number TextViews, a delete TextView and an Id string for one
 * cart row. The views are looked up once by id.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewQomCart extends RecyclerView.ViewHolder {
    public final TextView title, mojudy, serial_num ;
    /**
     * Not assigned in this class; the binder must set it if a handler needs the row's id.
     */
    public String Id;
    public TextView delete ;
    public HolderViewQomCart(View itemView) {
        super(itemView);
        serial_num = itemView.findViewById(R.id.serial_num);
        delete = itemView.findViewById(R.id.delete);
        mojudy = itemView.findViewById(R.id.mojudy);
        title =itemView.findViewById(R.id.title);
    }
}
