/*
 * Lists help-desk requests from three parallel arrays indexed by row. The title array sets the row
 * count, and each row shows its title and its status, with the status coloured by that row's
 * colour string.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quatalix.R;

// Help-desk requests (madad): title and status, the status in the request's colour.
public class LazyAdaptreq extends ArrayAdapter<String> {

    private final String[] item_title;
    private final String[] item_status;
    private final String[] item_color;

    public LazyAdaptreq(Context context, String[] item_title, String[] item_status, String[] item_color) {
        // ArrayAdapter counts rows from item_title, so item_status needs at least as many entries.
        super(context, R.layout.madad_request_item, item_title);
        this.item_title = item_title;
        this.item_status = item_status;
        this.item_color = item_color;
    }

    @NonNull
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        // The context must be an Activity for this cast to work; each call inflates a new row
        // rather than reusing one.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        View rowView = inflater.inflate(R.layout.madad_request_item, parent, false);

        TextView title = rowView.findViewById(R.id.title);
        TextView status = rowView.findViewById(R.id.status);

        title.setText(item_title[position]);
        status.setText(item_status[position]);
        // An unparsable colour string, or an index past the end of item_color, throws here and is
        // only printed, leaving the layout's default status colour.
        try {
            status.setTextColor(Color.parseColor(item_color[position]));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }
}
