/*
 * Gson type token capturing List<NODE>, so a JSON array can be parsed into that generic list.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.NODE;

import java.util.List;

class OsmActivityNodeListType extends TypeToken<List<NODE>> {
    final OsmActivity activity;

    OsmActivityNodeListType(OsmActivity activity) {
        this.activity = activity;
    }
}
