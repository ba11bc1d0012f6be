/*
 * Gson TypeToken for List<SANS>, holding the TicketView it receives alongside the captured generic
 * type.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.SANS;

import java.util.List;

class TicketViewSansItemListType extends TypeToken<List<SANS>> {
    final TicketView ticketView;

    TicketViewSansItemListType(TicketView view) {
        this.ticketView = view;
    }
}
