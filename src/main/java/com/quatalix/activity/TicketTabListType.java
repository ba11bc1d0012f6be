/*
 * Lets Gson deserialize a JSON array into List<OPTION> by keeping that generic type at runtime.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OPTION;

import java.util.List;

class TicketTabListType
        extends TypeToken<List<OPTION>>
{
    final ticket activity;

    TicketTabListType(final ticket activity)
    {
        this.activity = activity;
    }
}
