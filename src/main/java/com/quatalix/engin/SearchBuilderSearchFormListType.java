/*
 * Gson TypeToken subclass that captures List<OBJECT>, so getType() lets Gson read a search form
 * array.
 */
package com.quatalix.engin;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OBJECT;

import java.util.List;

class SearchBuilderSearchFormListType extends TypeToken<List<OBJECT>> {
    final SearchBuilder searchBuilder;

    SearchBuilderSearchFormListType(SearchBuilder searchBuilder) {
        this.searchBuilder = searchBuilder;
    }
}
