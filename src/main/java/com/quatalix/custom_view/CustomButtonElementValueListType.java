/*
 * Gson TypeToken subclass that captures List<CON1> as a runtime generic type and holds its owning
 * Custom_Button.
 */
package com.quatalix.custom_view;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.CON1;

import java.util.List;

class CustomButtonElementValueListType extends TypeToken<List<CON1>> {
    final Custom_Button button;

    CustomButtonElementValueListType(Custom_Button button) {
        this.button = button;
    }
}
