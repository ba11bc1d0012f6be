package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.PLACE;

import java.util.List;

class OsmActivityMapClosure82 extends TypeToken<List<PLACE>> {
    final OsmActivityMap activity;

    OsmActivityMapClosure82(OsmActivityMap map) {
        activity = map;
    }


}
