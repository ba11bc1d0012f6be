package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OPTION;

import java.util.List;

class TaskAddClosure31 extends TypeToken<List<OPTION>> {
    TaskAddClosure31(taskAdd activity) {
    }
}
