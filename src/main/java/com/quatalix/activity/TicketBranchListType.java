/*
 * Keeps List<BRANCH> available at runtime through TypeToken so Gson can deserialize JSON arrays of
 * branches.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.BRANCH;

import java.util.List;

class TicketBranchListType
        extends TypeToken<List<BRANCH>>
{
    final ticket activity;

    TicketBranchListType(final ticket activity)
    {
        this.activity = activity;
    }
}
