/*
 * Gson TypeToken naming List<CARD>; the constructor ignores its fragment argument.
 */
package com.quatalix.activity.fragments;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.CARD;

import java.util.List;

class PayTaxiCashFragmentOptionListType extends TypeToken<List<CARD>> {

    PayTaxiCashFragmentOptionListType(PayTaxiCashFragment payTaxiCashFragment) {
    }
}
