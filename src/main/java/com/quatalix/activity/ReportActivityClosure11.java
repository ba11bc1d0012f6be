package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ReportActivityClosure11 extends TypeToken<List<Integer>> {
    final ReportActivity reportActivity;

    ReportActivityClosure11(ReportActivity reportActivity) {
        this.reportActivity = reportActivity;
    }
}
