package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OPTION;

import java.util.List;

/**
 * Subclassing TypeToken keeps the List<OPTION> element type at runtime so Gson can deserialize the
 * list.
 */
class TicketLimitListType
        extends TypeToken<List<OPTION>>
{
    final ticket activity;

    TicketLimitListType(final ticket activity)
    {
        this.activity = activity;
    }
}
