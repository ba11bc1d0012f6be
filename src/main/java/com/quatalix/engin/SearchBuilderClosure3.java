package com.quatalix.engin;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.BUTTON;

import java.util.List;

class SearchBuilderClosure3 extends TypeToken<List<BUTTON>> {
    final SearchBuilder searchBuilder;

    SearchBuilderClosure3(SearchBuilder searchBuilder) {
        this.searchBuilder = searchBuilder;
    }
}
