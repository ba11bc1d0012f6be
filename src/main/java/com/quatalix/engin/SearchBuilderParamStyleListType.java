/*
 * Gson TypeToken subclass that captures List<STYLE_CSS>, so getType() lets Gson read a parameter
 * style array.
 */
package com.quatalix.engin;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.STYLE_CSS;

import java.util.List;

class SearchBuilderParamStyleListType extends TypeToken<List<STYLE_CSS>> {
    final SearchBuilder searchBuilder;

    SearchBuilderParamStyleListType(SearchBuilder searchBuilder) {
        this.searchBuilder = searchBuilder;
    }
}
