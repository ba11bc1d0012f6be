package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.COMMENT_LIST;

import java.util.List;

class TicketViewClosure5 extends TypeToken<List<COMMENT_LIST>> {
    final TicketView ticketView;

    TicketViewClosure5(TicketView view) {
        this.ticketView = view;
    }
}
