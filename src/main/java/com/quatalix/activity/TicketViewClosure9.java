package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OPTION;

import java.util.List;

class TicketViewClosure9 extends TypeToken<List<OPTION>> {
    final TicketView ticketView;

    TicketViewClosure9(TicketView view) {
        this.ticketView = view;
    }
}
