/*
 * Captures List<OPTION> as a runtime type for Gson and also keeps the TicketView given to its
 * constructor.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OPTION;

import java.util.List;

class TicketViewUsersSetListType extends TypeToken<List<OPTION>> {
    final TicketView ticketView;

    TicketViewUsersSetListType(TicketView view) {
        this.ticketView = view;
    }
}
