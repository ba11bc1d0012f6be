/*
 * Binds OPTION titles as tappable rows. A tap closes the show_apartment dialog and hands the
 * tapped code on through static fields of one of two activities. The mode is fixed at
 * construction, so one adapter instance serves only one caller, and any witch other than 1 takes
 * the map path.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.activity.NewOsmActivity;
import com.quatalix.activity.OsmActivityMap;
import com.quatalix.function.show_apartment;
import com.quatalix.item.HolderViewCard;
import com.quatalix.item.OPTION;

import java.util.List;

// The apartments ("<renovation code>-<n>") of a building picked on the map (show_apartment).
// witch 1: NewOsmActivity picking a renovation code for a form field; 2: OsmActivityMap showing the widgets of that code.
public class LazyAdapterApartment extends RecyclerView.Adapter<HolderViewCard> {
    private final List<OPTION> items;
    private final Context context;
    private final int witch;

    public LazyAdapterApartment(Context context, List<OPTION> items, int witch) {
        this.context = context;
        this.items = items;
        this.witch = witch;
    }

    @NonNull
    @Override
    public HolderViewCard onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apartment, parent, false);
        return new HolderViewCard(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewCard holder, int position) {
        String code = items.get(position).getTitle();
        holder.title.setText(code);
        holder.title.setOnClickListener(v -> {
            // This runs before either path, so show_apartment.d must still refer to the open
            // dialog when the row is tapped.
            show_apartment.d.dismiss();
            if (witch == 1) {
                // renCode is stored first and then copied into the first child of customLocationR,
                // which the cast assumes is an EditText. context must be an Activity for finish()
                // to close this screen.
                NewOsmActivity.renCode = code;
                ((EditText) NewOsmActivity.customLocationR.getChildAt(0)).setText(code);
                ((Activity) context).finish();
            } else {
                // The flag is cleared and the code recorded before widgetList is called with it,
                // so the map's static state already names this code when its widgets load.
                OsmActivityMap.apartmentShow = false;
                OsmActivityMap.renCode = code;
                OsmActivityMap.widgetList(context, "maps", code, 1, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
