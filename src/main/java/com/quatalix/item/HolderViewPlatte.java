/*
 * Caches the views of one plate row: seven TextViews including title and two code fields, the
 * charge and def images, and an auto switch. All are looked up once by id. The holder keeps only
 * references, and any listeners come from outside.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewPlatte extends RecyclerView.ViewHolder {
    public final TextView title, iran,alefba, ref, mojudy ,code1,code2 ;
    public String Id;
    /**
     * charge and switch_auto are not final, unlike def, so they can be reassigned after
     * construction.
     */
    public ImageView charge ;
    public final ImageView def ;
    public SwitchCompat switch_auto;
    public HolderViewPlatte(View itemView) {
        super(itemView);
        charge = itemView.findViewById(R.id.charge);
        code1 = itemView.findViewById(R.id.code1);
        code2 = itemView.findViewById(R.id.code2);
        alefba = itemView.findViewById(R.id.alefba);
        iran = itemView.findViewById(R.id.iran);
        mojudy = itemView.findViewById(R.id.mojudy);
        title =itemView.findViewById(R.id.title);
        def = itemView.findViewById(R.id.def);
        ref = itemView.findViewById(R.id.ref);
        switch_auto = itemView.findViewById(R.id.switch_auto);

    }
}
