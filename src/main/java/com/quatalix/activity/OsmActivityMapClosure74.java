package com.quatalix.activity;

import android.content.Context;

import com.quatalix.adapter.LazyAdapterMapCategory;

class OsmActivityMapClosure74 implements Runnable {
    final OsmActivityMap activity;
    final Context context;

    OsmActivityMapClosure74(OsmActivityMap map, Context context) {
        activity = map;
        this.context = context;
    }

    @Override
    public void run() {

        activity.adapterCategory = new LazyAdapterMapCategory(context, activity.categories);
        OsmActivityMap.recyclerCategory.setAdapter(activity.adapterCategory);
        activity.adapterCategory.notifyDataSetChanged();
    }
}
