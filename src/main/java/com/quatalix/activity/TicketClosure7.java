package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OPTION;

import java.util.List;

class TicketClosure7
        extends TypeToken<List<OPTION>>
{
    final ticket activity;

    TicketClosure7(final ticket activity)
    {
        this.activity = activity;
    }
}
