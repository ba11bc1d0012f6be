/*
 * Keeps the List<OPTION> generic type for Gson parsing at runtime, and stores a TicketView
 * reference too.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OPTION;

import java.util.List;

class TicketViewImagesItemListType extends TypeToken<List<OPTION>> {
    final TicketView ticketView;

    TicketViewImagesItemListType(TicketView view) {
        this.ticketView = view;
    }
}
