/*
 * Gson TypeToken subclass that captures List<List<TASK>>, for reading next-page rows of TASK
 * fields.
 */
package com.quatalix.engin;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.TASK;

import java.util.List;

class SearchBuilderNextPageRowsType extends TypeToken<List<List<TASK>>> {
    final SearchBuilder searchBuilder;

    SearchBuilderNextPageRowsType(SearchBuilder searchBuilder) {
        this.searchBuilder = searchBuilder;
    }
}
