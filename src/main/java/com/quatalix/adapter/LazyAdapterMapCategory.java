/*
 * Shows map categories as toggle chips whose highlight follows each NODE's select flag. Tapping a
 * chip flips that flag and either requests the category's nodes from OsmActivityMap or removes
 * that category's markers and line from the shared static map. The adapter keeps mapClick to
 * remember which categories currently have a request outstanding or overlays drawn. After every
 * change it calls notifyDataSetChanged to rebind all rows.
 */
package com.quatalix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.activity.OsmActivityMap;
import com.quatalix.item.HolderViewCarmera;
import com.quatalix.item.NODE;

import java.util.HashMap;
import java.util.List;

public class LazyAdapterMapCategory extends RecyclerView.Adapter<HolderViewCarmera> {

    private final Context context;
    private final List<NODE> list;

    /**
     * Keys are category ids that were requested and not yet cleared; the value is always true, so
     * only a key's presence matters.
     */
    HashMap<Integer, Boolean> mapClick = new HashMap<>();

    public LazyAdapterMapCategory(Context context, List<NODE> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    public Object getItem(int position) {
        return position;
    }

    @NonNull
    @Override
    public HolderViewCarmera onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_map_category, null);
        return new HolderViewCarmera(contactView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull HolderViewCarmera holder1, @SuppressLint("RecyclerView") int position) {
        holder1.getTitle().setText(list.get(position).getTitle_fa());

        // Selected rows get the shadow background and white text, and all other rows get gray.
        if (list.get(position).getSelect()) {
            holder1.layout.setBackgroundResource(R.drawable.box_shadow_select);
            holder1.getTitle().setTextColor(Color.WHITE);
        } else {
            holder1.layout.setBackgroundResource(R.drawable.box_gray_rounder);
            holder1.getTitle().setTextColor(Color.GRAY);
        }

        holder1.getRel().setOnClickListener(view -> {
            // Example for id 7, starting unselected and absent from mapClick: the first tap
            // selects it and fetches its nodes, the second deselects it and removes its overlays,
            // and the third fetches again.
            if (!list.get(position).getSelect()) {
                list.get(position).setSelect(true);
                // An id still in mapClick when selecting means overlays remain, so they are
                // cleared instead of fetched. Otherwise the id is recorded, and the row layout is
                // passed as the key under which mapLine later holds the route line.
                if (mapClick.get(list.get(position).getId()) != null) {
                    // Removes every marker stored for this id in mapMarker1 from the map's
                    // overlays.
                    for (int i = 0; i < OsmActivityMap.mapMarker1.get(list.get(position).getId()).size(); i++)
                        OsmActivityMap.map.getOverlays().remove(OsmActivityMap.mapMarker1.get(list.get(position).getId()).get(i));

                    OsmActivityMap.map.getOverlays().remove(OsmActivityMap.mapLine.get(holder1.layout));
                    // Redraws the map so the removed overlays disappear at once.
                    OsmActivityMap.map.invalidate();
                    mapClick.remove(list.get(position).getId());
                } else {
                    mapClick.put(list.get(position).getId(), true);
                    OsmActivityMap.getCategoryNodes(String.valueOf(list.get(position).getId()), holder1.layout);
                }
                notifyDataSetChanged();
            } else {
                list.get(position).setSelect(false);
                // Deselecting clears overlays only when the id is non-null, recorded in mapClick,
                // and has markers. Otherwise the mapClick entry stays in place.
                if (list.get(position).getId() != null) {
                    if (mapClick.get(list.get(position).getId()) != null) {
                        if (OsmActivityMap.mapMarker1.get(list.get(position).getId()) != null) {
                            for (int i = 0; i < OsmActivityMap.mapMarker1.get(list.get(position).getId()).size(); i++)
                                OsmActivityMap.map.getOverlays().remove(OsmActivityMap.mapMarker1.get(list.get(position).getId()).get(i));

                            OsmActivityMap.map.getOverlays().remove(OsmActivityMap.mapLine.get(holder1.layout));
                            OsmActivityMap.map.invalidate();
                            mapClick.remove(list.get(position).getId());
                        }
                    }
                }
                // Rebinds every row so the flipped flag shows up in the backgrounds and text
                // colors.
                notifyDataSetChanged();
            }

        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

}
