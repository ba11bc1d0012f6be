/*
 * Shows a list of titles, one text row per array entry; the same array passed to the base adapter
 * sets the row count.
 */
package com.quatalix.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quatalix.R;

public class LazyAdaptSearchList extends ArrayAdapter<String> {

    private final String[] item_title;

    public LazyAdaptSearchList(Context context,String[] item_title){
        super(context, R.layout.madad_search_item, item_title);
        this.item_title=item_title;
    }

    @NonNull
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        // Each call inflates a new row from the Activity's inflater, so the context passed in must
        // be an Activity.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.madad_req_item, null);

        TextView title = rowView.findViewById(R.id.title);
        title.setText(item_title[position]);

        return rowView;
    }
}
