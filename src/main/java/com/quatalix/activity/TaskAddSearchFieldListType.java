/*
 * Captures the generic type List of OPTION so Gson can deserialize JSON into that list.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OPTION;

import java.util.List;

class TaskAddSearchFieldListType extends TypeToken<List<OPTION>> {
    TaskAddSearchFieldListType(taskAdd activity) {
    }
}
