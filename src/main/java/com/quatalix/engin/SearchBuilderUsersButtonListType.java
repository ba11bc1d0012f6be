/*
 * Gson TypeToken subclass that captures List<BUTTON>, so getType() lets Gson read a users button
 * array.
 */
package com.quatalix.engin;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.BUTTON;

import java.util.List;

class SearchBuilderUsersButtonListType extends TypeToken<List<BUTTON>> {
    final SearchBuilder searchBuilder;

    SearchBuilderUsersButtonListType(SearchBuilder searchBuilder) {
        this.searchBuilder = searchBuilder;
    }
}
