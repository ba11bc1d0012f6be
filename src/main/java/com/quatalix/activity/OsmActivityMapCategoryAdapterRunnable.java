/*
 * Builds a new category adapter from the activity's categories list, attaches it to the static
 * category RecyclerView, and asks it to redraw.
 */
package com.quatalix.activity;

import android.content.Context;

import com.quatalix.adapter.LazyAdapterMapCategory;

class OsmActivityMapCategoryAdapterRunnable implements Runnable {
    final OsmActivityMap activity;
    final Context context;

    OsmActivityMapCategoryAdapterRunnable(OsmActivityMap map, Context context) {
        activity = map;
        this.context = context;
    }

    @Override
    public void run() {

        // A new adapter replaces any earlier one. Setting it touches a view, which Android allows
        // only on the UI thread.
        activity.adapterCategory = new LazyAdapterMapCategory(context, activity.categories);
        OsmActivityMap.recyclerCategory.setAdapter(activity.adapterCategory);
        activity.adapterCategory.notifyDataSetChanged();
    }
}
