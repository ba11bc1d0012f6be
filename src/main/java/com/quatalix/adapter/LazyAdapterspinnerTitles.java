/*
 * Shows items' titles in a spinner. Subclasses only say how to read a title from an item. The
 * adapter inflates the closed spinner from item_snipper with a down arrow, and each open row from
 * item_snipper_dropdown.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quatalix.R;

import java.util.List;

// A spinner of the items' titles: item_snipper with the down arrow, item_snipper_dropdown rows
// (LazyAdapterspinnerChange, LazyAdapterspinnerSans).
abstract class LazyAdapterspinnerTitles<T> extends ArrayAdapter<T> {

    LazyAdapterspinnerTitles(Context context, List<T> items) {
        super(context, R.layout.item_snipper, items);
    }

    abstract String getTitle(T item);

    @NonNull
    @Override
    public View getView(int i, View view, @NonNull ViewGroup parent) {
        // Reuses the recycled closed view when the spinner passes one, so only the first call
        // inflates.
        View v = view;
        if (view == null)
            v = LayoutInflater.from(getContext()).inflate(R.layout.item_snipper, parent, false);
        TextView _title = v.findViewById(R.id.title);
        // The arrow goes at the left of the title (the first of the four drawable slots).
        _title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down, 0, 0, 0);
        _title.setText(getTitle(getItem(i)));
        return v;
    }

    @Override
    public View getDropDownView(int i, View convertView, @NonNull ViewGroup parent) {
        // Each open row is inflated afresh and convertView is ignored, so rows never share state.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_snipper_dropdown, parent, false);
        TextView _title = view.findViewById(R.id.title);
        _title.setText(getTitle(getItem(i)));
        return view;
    }
}
