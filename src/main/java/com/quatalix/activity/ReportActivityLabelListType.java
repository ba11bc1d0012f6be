/*
 * Subclasses Gson's TypeToken to capture List<String> for deserializing JSON arrays, and keeps the
 * owning ReportActivity.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ReportActivityLabelListType extends TypeToken<List<String>> {
    final ReportActivity reportActivity;

    ReportActivityLabelListType(ReportActivity reportActivity) {
        this.reportActivity = reportActivity;
    }
}
