/*
 * Gson TypeToken subclass that captures List<STYLE_CSS>, so getType() lets Gson read a style
 * array.
 */
package com.quatalix.engin;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.STYLE_CSS;

import java.util.List;

class SearchBuilderStyleListType extends TypeToken<List<STYLE_CSS>> {
    final SearchBuilder searchBuilder;

    SearchBuilderStyleListType(SearchBuilder searchBuilder) {
        this.searchBuilder = searchBuilder;
    }
}
