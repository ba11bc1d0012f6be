package com.quatalix.engin;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.TEXT;

import java.util.List;

class SearchBuilderClosure14 extends TypeToken<List<TEXT>> {
    final SearchBuilder searchBuilder;

    SearchBuilderClosure14(SearchBuilder searchBuilder) {
        this.searchBuilder = searchBuilder;
    }
}
