package com.quatalix.activity.fragments;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.CARD;

import java.util.List;

class PayTaxiCashFragmentClosure4 extends TypeToken<List<CARD>> {

    PayTaxiCashFragmentClosure4(PayTaxiCashFragment payTaxiCashFragment) {
    }
}
