/*
 * Captures List<BRANCH> as a Gson type token, so a JSON array can be read into that generic list
 * type.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.BRANCH;

import java.util.List;

class OsmActivityBranchListType extends TypeToken<List<BRANCH>> {
    final OsmActivity activity;

    OsmActivityBranchListType(OsmActivity activity) {
        this.activity = activity;
    }
}
