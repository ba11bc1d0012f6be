package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.SANS;

import java.util.List;

class SvgActivityClosure3 extends TypeToken<List<SANS>> {
    SvgActivityClosure3(svgActivity activity) {
    }
}
