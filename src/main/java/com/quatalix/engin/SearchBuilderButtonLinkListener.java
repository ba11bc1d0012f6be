/*
 * Click listener for a search screen button. Each instance holds a button list and one index, and
 * on click opens that BUTTON's link through Move_Intent.
 */
package com.quatalix.engin;

import android.content.Context;
import android.view.View;

import com.quatalix.function.Move_Intent;
import com.quatalix.item.BUTTON;

import java.util.List;

class SearchBuilderButtonLinkListener implements View.OnClickListener {
    final SearchBuilder searchBuilder;

    final Context context;

    final List buttons;

    final int position;

    SearchBuilderButtonLinkListener(SearchBuilder searchBuilder, Context context, List list, int i) {
        this.searchBuilder = searchBuilder;
        this.context = context;
        this.buttons = list;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // buttons is a raw List, so the element is cast to BUTTON when clicked.
        new Move_Intent(this.context, ((BUTTON)this.buttons.get(this.position)).getLink(), "", "", 1, false, null, null, null);
    }
}
