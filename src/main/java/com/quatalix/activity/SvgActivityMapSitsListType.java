/*
 * Captures the generic type List of SANS so Gson can deserialize JSON into that list.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.SANS;

import java.util.List;

class SvgActivityMapSitsListType extends TypeToken<List<SANS>> {
    SvgActivityMapSitsListType(svgActivity activity) {
    }
}
