package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OPTION;

import java.util.List;

class TicketClosure13
        extends TypeToken<List<OPTION>>
{
    final ticket activity;

    TicketClosure13(final ticket activity)
    {
        this.activity = activity;
    }
}
