/*
 * Holds the six TextViews of one row, for hardware, software, OS, IP, close and date values; each
 * is looked up once in the constructor and is null when the layout lacks it.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewAccount extends RecyclerView.ViewHolder {

    public TextView hardware, software, os, ip, close, date;

    public HolderViewAccount(View itemView) {
        super(itemView);
        hardware = itemView.findViewById(R.id.hardware);
        software = itemView.findViewById(R.id.software);
        os = itemView.findViewById(R.id.os);
        ip = itemView.findViewById(R.id.ip);
        close = itemView.findViewById(R.id.close);
        date = itemView.findViewById(R.id.date);
    }
}
