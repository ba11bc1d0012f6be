package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ReportActivityClosure10 extends TypeToken<List<Integer>> {
    final ReportActivity reportActivity;

    ReportActivityClosure10(ReportActivity reportActivity) {
        this.reportActivity = reportActivity;
    }
}
