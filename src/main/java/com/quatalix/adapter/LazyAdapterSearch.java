/*
 * Shows a list of CATEGORY entries as item_title rows that display each entry's getTitle_fa text,
 * and opens the lastDetail activity for a tapped row, passing that entry's id under the "ID_D"
 * extra. The context given to the constructor both supplies the inflater and starts the activity.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.activity.lastDetail;
import com.quatalix.item.CATEGORY;

import java.util.List;

public class LazyAdapterSearch extends BaseAdapter {
    private final Context activity;
    private final List<CATEGORY> Nodes;
    /**
     * Static, so every new instance replaces the inflater used by all instances.
     */
    private static LayoutInflater inflater = null;

    public LazyAdapterSearch(Context a, List<CATEGORY> Nodes) {
        this.Nodes = Nodes;
        activity = a;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return Nodes.size();
    }

    public Object getItem(int position) {
        // Returns the position itself; the CATEGORY at that position comes from getITEM instead.
        return position;
    }

    public Object getITEM(int position) {
        return Nodes.get(position);

    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final CATEGORY item = Nodes.get(position);
        // A fresh row is inflated on every call and convertView is never reused, so each row
        // carries its own listener bound to its own entry.
        View vi = inflater.inflate(R.layout.item_title, null);
        TextView title = vi.findViewById(R.id.title);
        title.setText(item.getTitle_fa());

        vi.setOnClickListener(view -> {

            Log.e("nodelay", "nodelay");
            Intent nod = new Intent(activity, lastDetail.class);
            nod.putExtra("ID_D", item.getId());
            activity.startActivity(nod);

        });
        return vi;
    }

}
