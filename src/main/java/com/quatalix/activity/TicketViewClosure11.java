package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.TASK;

import java.util.List;

class TicketViewClosure11 extends TypeToken<List<TASK>> {
    final TicketView ticketView;

    TicketViewClosure11(TicketView view) {
        this.ticketView = view;
    }
}
