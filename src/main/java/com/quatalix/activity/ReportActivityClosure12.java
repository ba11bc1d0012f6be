package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ReportActivityClosure12 extends TypeToken<List<Integer>> {
    final ReportActivity reportActivity;

    ReportActivityClosure12(ReportActivity reportActivity) {
        this.reportActivity = reportActivity;
    }
}
