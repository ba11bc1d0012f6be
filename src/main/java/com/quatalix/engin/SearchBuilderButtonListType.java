/*
 * Gson TypeToken subclass that captures List<BUTTON>, so getType() lets Gson read a JSON array of
 * buttons.
 */
package com.quatalix.engin;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.BUTTON;

import java.util.List;

class SearchBuilderButtonListType extends TypeToken<List<BUTTON>> {
    final SearchBuilder searchBuilder;

    SearchBuilderButtonListType(SearchBuilder searchBuilder) {
        this.searchBuilder = searchBuilder;
    }
}
