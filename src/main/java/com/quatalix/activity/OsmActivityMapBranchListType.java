/*
 * Captures the generic type List<BRANCH> for Gson, because a TypeToken subclass keeps the element
 * type at runtime.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.BRANCH;

import java.util.List;

class OsmActivityMapBranchListType extends TypeToken<List<BRANCH>> {
    final OsmActivityMap activity;

    OsmActivityMapBranchListType(OsmActivityMap map) {
        activity = map;
    }


}
