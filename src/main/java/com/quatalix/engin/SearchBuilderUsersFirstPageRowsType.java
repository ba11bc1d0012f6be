/*
 * Gson TypeToken subclass that captures List<List<TASK>>, for reading first-page user rows of TASK
 * fields.
 */
package com.quatalix.engin;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.TASK;

import java.util.List;

class SearchBuilderUsersFirstPageRowsType extends TypeToken<List<List<TASK>>> {
    final SearchBuilder searchBuilder;

    SearchBuilderUsersFirstPageRowsType(SearchBuilder searchBuilder) {
        this.searchBuilder = searchBuilder;
    }
}
