/*
 * Captures the generic type List<PLACE> for Gson, because a TypeToken subclass keeps the element
 * type at runtime.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.PLACE;

import java.util.List;

class OsmActivityMapPlaceListType extends TypeToken<List<PLACE>> {
    final OsmActivityMap activity;

    OsmActivityMapPlaceListType(OsmActivityMap map) {
        activity = map;
    }


}
