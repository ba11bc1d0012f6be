/*
 * Renders a list of MESSAGE items as rows inflated from madad_item_event, copying each title and
 * description into two TextViews. The list passed to the constructor backs both getCount and
 * getView.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.item.MESSAGE;

import java.util.List;

public class LazyAdapterEvent extends BaseAdapter {

    List<MESSAGE> messages;
    /**
     * Static, so all adapter instances share it and each constructor call replaces it.
     */
    private static LayoutInflater InnerCarsLayoutInflater = null;
    Context context;

    public int getCount() {
        return messages.size();
    }

    /**
     * Returns the position itself as a boxed Integer, not the MESSAGE at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public LazyAdapterEvent(Context context, List<MESSAGE> messages) {
        this.context = context;
        this.messages = messages;
        InnerCarsLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final MESSAGE item = messages.get(position);
        // A new row is inflated on every call, and convertView is never reused.
        View vi = InnerCarsLayoutInflater.inflate(R.layout.madad_item_event, parent, false);
        TextView title = (TextView) vi.findViewById(R.id.title);
        TextView desc = (TextView) vi.findViewById(R.id.desc);

        try {
            Log.e("title", item.getTitle());
            Log.e("desc", item.getDescription());
            title.setText(item.getTitle());
            desc.setText(item.getDescription());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vi;
    }
}
