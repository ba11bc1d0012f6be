package com.quatalix.engin;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.TASK;

import java.util.List;

class SearchBuilderClosure6 extends TypeToken<List<List<TASK>>> {
    final SearchBuilder searchBuilder;

    SearchBuilderClosure6(SearchBuilder searchBuilder) {
        this.searchBuilder = searchBuilder;
    }
}
