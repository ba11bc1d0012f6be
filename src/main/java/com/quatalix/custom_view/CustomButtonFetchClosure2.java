package com.quatalix.custom_view;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.CON1;

import java.util.List;

class CustomButtonFetchClosure2 extends TypeToken<List<CON1>> {
    final Custom_ButtonFetch f;

    CustomButtonFetchClosure2(Custom_ButtonFetch custom_ButtonFetch) {
        this.f = custom_ButtonFetch;
    }
}
