package com.quatalix.engin;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.TASK;

import java.util.List;

class SearchBuilderClosure5 extends TypeToken<List<List<TASK>>> {
    final SearchBuilder searchBuilder;

    SearchBuilderClosure5(SearchBuilder searchBuilder) {
        this.searchBuilder = searchBuilder;
    }
}
