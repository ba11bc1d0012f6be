/*
 * Gson type token that keeps List<OPTION> available at runtime and also holds the given
 * TicketView.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OPTION;

import java.util.List;

class TicketViewFeaturesItemListType extends TypeToken<List<OPTION>> {
    final TicketView ticketView;

    TicketViewFeaturesItemListType(TicketView view) {
        this.ticketView = view;
    }
}
