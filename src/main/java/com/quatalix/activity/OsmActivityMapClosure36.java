package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.BRANCH;

import java.util.List;

class OsmActivityMapClosure36 extends TypeToken<List<BRANCH>> {
    final OsmActivityMap activity;

    OsmActivityMapClosure36(OsmActivityMap map) {
        activity = map;
    }


}
