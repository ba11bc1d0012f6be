/*
 * Gson type token capturing List<BUTTON> so JSON arrays deserialize with that element type; holds
 * its widgets owner.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.BUTTON;

import java.util.List;

class widgetsButtonType extends TypeToken<List<BUTTON>> {
    final widgets owner;

    widgetsButtonType(widgets widgetsR) {
        this.owner = widgetsR;
    }
}
