/*
 * Gson type token for List<OPTION>; besides the captured type, it keeps the TicketView supplied on
 * construction.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OPTION;

import java.util.List;

class TicketViewVideoItemListType extends TypeToken<List<OPTION>> {
    final TicketView ticketView;

    TicketViewVideoItemListType(TicketView view) {
        this.ticketView = view;
    }
}
