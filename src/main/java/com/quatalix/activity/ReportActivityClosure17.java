package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OPTION;

import java.util.List;

class ReportActivityClosure17 extends TypeToken<List<OPTION>> {
    final ReportActivity reportActivity;

    ReportActivityClosure17(ReportActivity reportActivity) {
        this.reportActivity = reportActivity;
    }
}
