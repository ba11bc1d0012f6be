/*
 * Gson TypeToken subclass that captures List<TASK>, so getType() lets Gson read a flat field
 * array.
 */
package com.quatalix.engin;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.TASK;

import java.util.List;

class SearchBuilderParamFieldListType extends TypeToken<List<TASK>> {
    final SearchBuilder searchBuilder;

    SearchBuilderParamFieldListType(SearchBuilder searchBuilder) {
        this.searchBuilder = searchBuilder;
    }
}
