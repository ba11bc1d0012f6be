/*
 * Subclasses Gson's TypeToken to capture List<Integer> for deserializing JSON arrays, and keeps
 * the owning ReportActivity.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ReportActivityReferListType extends TypeToken<List<Integer>> {
    final ReportActivity reportActivity;

    ReportActivityReferListType(ReportActivity reportActivity) {
        this.reportActivity = reportActivity;
    }
}
