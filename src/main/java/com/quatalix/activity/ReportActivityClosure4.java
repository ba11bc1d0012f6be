package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.K_ITEMS;

import java.util.List;

class ReportActivityClosure4 extends TypeToken<List<K_ITEMS>> {
    final ReportActivity reportActivity;

    ReportActivityClosure4(ReportActivity reportActivity) {
        this.reportActivity = reportActivity;
    }
}
