/*
 * Gson TypeToken describing List<TASK> for deserialization, which also keeps the TicketView passed
 * to it.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.TASK;

import java.util.List;

class TicketViewLimitedItemListType extends TypeToken<List<TASK>> {
    final TicketView ticketView;

    TicketViewLimitedItemListType(TicketView view) {
        this.ticketView = view;
    }
}
