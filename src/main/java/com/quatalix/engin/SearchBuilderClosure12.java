package com.quatalix.engin;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OBJECT;

import java.util.List;

class SearchBuilderClosure12 extends TypeToken<List<OBJECT>> {
    final SearchBuilder searchBuilder;

    SearchBuilderClosure12(SearchBuilder searchBuilder) {
        this.searchBuilder = searchBuilder;
    }
}
