/*
 * Captures the generic type List<NODE> for Gson, because a TypeToken subclass keeps the element
 * type at runtime.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.NODE;

import java.util.List;

class OsmActivityMapCategoryListType extends TypeToken<List<NODE>> {
    final OsmActivityMap activity;

    OsmActivityMapCategoryListType(OsmActivityMap map) {
        activity = map;
    }


}
