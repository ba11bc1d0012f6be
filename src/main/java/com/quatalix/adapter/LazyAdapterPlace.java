/*
 * Builds list rows from PLACE objects, with the layout chosen by witch. A value of 5 gives route
 * rows with summary, from, to, duration and distance. Any other value gives place rows: 1 shows
 * the suburb and a cleaned display name, and every other value hides preTitle and shows title_fa.
 * getView ignores the recycled view and inflates a new row on every call.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.function.Log;
import com.quatalix.item.PLACE;

import java.util.List;

public class LazyAdapterPlace extends BaseAdapter {
    /**
     * Static, so it is shared by all instances, and each constructor overwrites it with an
     * inflater from its own context.
     */
    private static LayoutInflater inflater = null;
    private final Context context;
    private final List<PLACE> placeList;
    int witch;

    public LazyAdapterPlace(Context context, List<PLACE> placeList, int witch) {
        this.context = context;
        this.placeList = placeList;
        this.witch = witch;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return placeList.size();
    }

    public Object getItem(int position) {
        // Returns the boxed position rather than the PLACE, so callers must index placeList
        // themselves.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View vi, ViewGroup parent) {
        View rowView = null;
        if (inflater != null) {
            if (witch == 5) {
                rowView = inflater.inflate(R.layout.route_place, parent, false);
                // Out-of-range positions return the inflated row with its text left unfilled. If
                // inflater is null, getView returns null.
                if (rowView != null && placeList.size() > 0 && placeList.size() > position) {
                    TextView summary = rowView.findViewById(R.id.summary);
                    TextView from = rowView.findViewById(R.id.from);
                    TextView to = rowView.findViewById(R.id.to);
                    TextView duration = rowView.findViewById(R.id.duration);
                    TextView distance = rowView.findViewById(R.id.distance);
                    // Every comma in the summary becomes the connector word, so "A,B" becomes "از
                    // A به B".
                    summary.setText("از " + placeList.get(position).getSummery().replace(",", " به "));
                    from.setText(placeList.get(position).getFrom());
                    to.setText(placeList.get(position).getTo());
                    duration.setText(placeList.get(position).getDuration());
                    distance.setText(placeList.get(position).getDistance());
                    // Logs the bound duration text under the tag "duration" through the app's Log
                    // class.
                    Log.e("duration", duration.getText().toString());
                }
            } else {
                rowView = inflater.inflate(R.layout.place, parent, false);
                if (rowView != null && placeList.size() > 0 && placeList.size() > position) {
                    TextView placeName = rowView.findViewById(R.id.placeName);
                    TextView preTitle = rowView.findViewById(R.id.preTitle);
                    if (witch == 1) {
                        preTitle.setVisibility(View.VISIBLE);
                        preTitle.setText(placeList.get(position).getAddress().getSuburb());
                        // Each replace removes every occurrence of its literal, in this order. The
                        // comma-led number is removed before the comma-trailed one, so a comma
                        // that sits on either side of the number goes with it.
                        placeName.setText(placeList.get(position).getDisplay_name().replace("ایران", "")
                                .replace(",3719988466", "")
                                .replace("استان مرکزی,", "")
                                .replace("3719988466,", "")
                                .replace("شهرستان محلات,", "")
                                .replace("شهر محلات,", "")
                                .replace("\"", ""));
                    } else {
                        // GONE rather than INVISIBLE, so the hidden title takes no space in the
                        // row.
                        preTitle.setVisibility(View.GONE);
                        placeName.setText(placeList.get(position).getTitle_fa());
                    }
                }
            }
        }
        return rowView;
    }
}
