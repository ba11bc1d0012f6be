package com.quatalix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.annotation.NonNull;

// The choices of an AutoCompleteTextView used as a drop-down list (chargeSim's operators): every choice is always
// offered, whatever text the field holds.
public class MyAdapter extends ArrayAdapter<String> {
    private final String[] items;

    public MyAdapter(Context context, int resource, String[] items) {
        super(context, resource, items);
        this.items = items;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = items;
                results.count = items.length;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
