/*
 * Subclasses Gson's TypeToken to capture List<K_ITEMS> so a JSON array deserializes into K_ITEMS
 * items, and keeps the owning ReportActivity.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.K_ITEMS;

import java.util.List;

class ReportActivityMainItemListType extends TypeToken<List<K_ITEMS>> {
    final ReportActivity reportActivity;

    ReportActivityMainItemListType(ReportActivity reportActivity) {
        this.reportActivity = reportActivity;
    }
}
