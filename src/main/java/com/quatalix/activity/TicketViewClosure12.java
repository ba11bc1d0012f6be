package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.SANS;

import java.util.List;

class TicketViewClosure12 extends TypeToken<List<SANS>> {
    final TicketView ticketView;

    TicketViewClosure12(TicketView view) {
        this.ticketView = view;
    }
}
