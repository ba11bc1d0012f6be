package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.NODE;

import java.util.List;

class OsmActivityClosure5 extends TypeToken<List<NODE>> {
    final OsmActivity activity;

    OsmActivityClosure5(OsmActivity activity) {
        this.activity = activity;
    }
}
