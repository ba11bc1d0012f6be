package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.BRANCH;

import java.util.List;

class TicketClosure5
        extends TypeToken<List<BRANCH>>
{
    final ticket activity;

    TicketClosure5(final ticket activity)
    {
        this.activity = activity;
    }
}
