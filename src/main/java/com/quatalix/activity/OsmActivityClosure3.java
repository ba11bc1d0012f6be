package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.BRANCH;

import java.util.List;

class OsmActivityClosure3 extends TypeToken<List<BRANCH>> {
    final OsmActivity activity;

    OsmActivityClosure3(OsmActivity activity) {
        this.activity = activity;
    }
}
