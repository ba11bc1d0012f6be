/*
 * Reacts to a chart picked in an adapter view by recording its id on the shared Change object and
 * calling its setChange with the "charts" kind, skipping repeat selections.
 */
package com.quatalix.activity;

import android.content.Context;

import com.quatalix.function.show_connection;

class ChartSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
    ChartSelectedListener(com.quatalix.activity.Change change, show_connection showConnection, Context context) {
        this.change = change;
        this.showConnection = showConnection;
        this.context = context;
    }

    private final com.quatalix.activity.Change change;
    private final show_connection showConnection;
    final Context context;

    @Override
    public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
        // Only a different id passes, so reselecting the current chart does nothing;
        // selected_chart_id must be non-null and position must index itemList2.
        if (!change.selected_chart_id.equals(change.itemList2.get(position).getId())) {
            change.selected_chart_id = change.itemList2.get(position).getId();
            change.setChange(showConnection, context, "charts", change.itemList2.get(position).getId());
        }
    }

    /**
     * Empty, so the previously stored chart id stays in effect.
     */
    @Override
    public void onNothingSelected(android.widget.AdapterView<?> parent) {

    }
}
