package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ReportActivityClosure8 extends TypeToken<List<Integer>> {
    final ReportActivity reportActivity;

    ReportActivityClosure8(ReportActivity reportActivity) {
        this.reportActivity = reportActivity;
    }
}
