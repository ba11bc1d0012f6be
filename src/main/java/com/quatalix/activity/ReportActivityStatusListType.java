/*
 * Subclasses Gson's TypeToken to capture List<OPTION> so a JSON array deserializes into OPTION
 * items, and keeps the owning ReportActivity.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OPTION;

import java.util.List;

class ReportActivityStatusListType extends TypeToken<List<OPTION>> {
    final ReportActivity reportActivity;

    ReportActivityStatusListType(ReportActivity reportActivity) {
        this.reportActivity = reportActivity;
    }
}
