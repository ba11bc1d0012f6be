package com.quatalix.engin;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.STYLE_CSS;

import java.util.List;

class SearchBuilderClosure9 extends TypeToken<List<STYLE_CSS>> {
    final SearchBuilder searchBuilder;

    SearchBuilderClosure9(SearchBuilder searchBuilder) {
        this.searchBuilder = searchBuilder;
    }
}
