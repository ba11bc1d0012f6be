/*
 * Shows OPTION titles as letter buttons, styled through set_style when a CSS is given. A tap
 * writes the title into the EditText passed in and closes the show_plate dialog.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.function.set_style;
import com.quatalix.function.show_plate;
import com.quatalix.item.CSS;
import com.quatalix.item.HolderViewCard;
import com.quatalix.item.OPTION;

import java.util.ArrayList;
import java.util.List;

// The letters of a car plate (show_plate, for Custom_Platte_Car); the tapped one goes into the plate's letter field.
public class LazyAdapterPlate extends RecyclerView.Adapter<HolderViewCard> {
    private final Context context;
    private final List<OPTION> list;
    private final CSS css;
    /**
     * This is the field that receives the chosen letter. The adapter only writes to it and never
     * reads it.
     */
    private final EditText editText;

    public LazyAdapterPlate(Context context, List<OPTION> list, CSS css, EditText editText) {
        this.context = context;
        this.list = list;
        this.css = css;
        this.editText = editText;
    }

    @NonNull
    @Override
    public HolderViewCard onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plate_letter, parent, false);
        return new HolderViewCard(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewCard holder, int position) {
        holder.title.setText(list.get(position).getTitle());
        // A null css keeps the layout's own look. Otherwise a one-item view list is passed to
        // set_style, so only this title is styled.
        if (css != null) {
            List<View> views = new ArrayList<>();
            views.add(holder.title);
            new set_style().SetStyle(css, null, views, context, false);
        }
        holder.title.setOnClickListener(v -> {
            editText.setText(list.get(position).getTitle());
            // show_plate.d must still refer to the open dialog when the tap happens.
            show_plate.d.dismiss();
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
