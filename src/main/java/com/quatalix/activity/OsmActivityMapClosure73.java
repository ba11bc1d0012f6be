package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.NODE;

import java.util.List;

class OsmActivityMapClosure73 extends TypeToken<List<NODE>> {
    final OsmActivityMap activity;

    OsmActivityMapClosure73(OsmActivityMap map) {
        activity = map;
    }


}
