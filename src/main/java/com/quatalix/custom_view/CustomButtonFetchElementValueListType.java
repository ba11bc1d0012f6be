/*
 * Gson TypeToken subclass whose getType() yields List<CON1> for deserializing, and which keeps the
 * Custom_ButtonFetch that created it.
 */
package com.quatalix.custom_view;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.CON1;

import java.util.List;

class CustomButtonFetchElementValueListType extends TypeToken<List<CON1>> {
    final Custom_ButtonFetch f;

    CustomButtonFetchElementValueListType(Custom_ButtonFetch custom_ButtonFetch) {
        this.f = custom_ButtonFetch;
    }
}
