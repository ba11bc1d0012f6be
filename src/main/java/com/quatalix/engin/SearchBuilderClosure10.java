package com.quatalix.engin;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.TASK;

import java.util.List;

class SearchBuilderClosure10 extends TypeToken<List<List<TASK>>> {
    final SearchBuilder searchBuilder;

    SearchBuilderClosure10(SearchBuilder searchBuilder) {
        this.searchBuilder = searchBuilder;
    }
}
