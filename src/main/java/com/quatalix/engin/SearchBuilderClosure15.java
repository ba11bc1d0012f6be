package com.quatalix.engin;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.STYLE_CSS;

import java.util.List;

class SearchBuilderClosure15 extends TypeToken<List<STYLE_CSS>> {
    final SearchBuilder searchBuilder;

    SearchBuilderClosure15(SearchBuilder searchBuilder) {
        this.searchBuilder = searchBuilder;
    }
}
