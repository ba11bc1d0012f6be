/*
 * Captures the generic type List<CARD> for Gson deserialization and keeps the parkingList passed
 * to its constructor.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.CARD;

import java.util.List;

class ParkingListCardListType extends TypeToken<List<CARD>> {
    final parkingList activity;

    ParkingListCardListType(parkingList list) {
        super();
        activity = list;
    }
}
