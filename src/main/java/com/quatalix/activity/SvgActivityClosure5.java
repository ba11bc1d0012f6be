package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.SANS;

import java.util.List;

class SvgActivityClosure5 extends TypeToken<List<SANS>> {
    SvgActivityClosure5(svgActivity activity) {
    }
}
