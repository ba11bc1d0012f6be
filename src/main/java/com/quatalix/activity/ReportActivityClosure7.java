package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ReportActivityClosure7 extends TypeToken<List<String>> {
    final ReportActivity reportActivity;

    ReportActivityClosure7(ReportActivity reportActivity) {
        this.reportActivity = reportActivity;
    }
}
