/*
 * Subclasses Gson's TypeToken to capture List<Integer> for deserializing JSON arrays, and keeps
 * the owning ReportActivity.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ReportActivityAcceptListType extends TypeToken<List<Integer>> {
    final ReportActivity reportActivity;

    ReportActivityAcceptListType(ReportActivity reportActivity) {
        this.reportActivity = reportActivity;
    }
}
