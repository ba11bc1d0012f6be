package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ReportActivityClosure9 extends TypeToken<List<Integer>> {
    final ReportActivity reportActivity;

    ReportActivityClosure9(ReportActivity reportActivity) {
        this.reportActivity = reportActivity;
    }
}
