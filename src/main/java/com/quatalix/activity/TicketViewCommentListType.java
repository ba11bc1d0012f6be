/*
 * Gson TypeToken for List<COMMENT_LIST>, keeping the generic type at runtime; it also stores the
 * given TicketView.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.COMMENT_LIST;

import java.util.List;

class TicketViewCommentListType extends TypeToken<List<COMMENT_LIST>> {
    final TicketView ticketView;

    TicketViewCommentListType(TicketView view) {
        this.ticketView = view;
    }
}
