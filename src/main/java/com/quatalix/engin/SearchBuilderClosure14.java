package com.quatalix.engin;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.TASK;

import java.util.List;

class SearchBuilderClosure14 extends TypeToken<List<TASK>> {
    final SearchBuilder searchBuilder;

    SearchBuilderClosure14(SearchBuilder searchBuilder) {
        this.searchBuilder = searchBuilder;
    }
}
