/*
 * Gson type token capturing List<MODEL> so JSON arrays deserialize with that element type; holds
 * its widgets owner.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.MODEL;

import java.util.List;

class widgetsModelTypeA extends TypeToken<List<MODEL>> {
    final widgets owner;

    widgetsModelTypeA(widgets widgetsR) {
        this.owner = widgetsR;
    }
}
