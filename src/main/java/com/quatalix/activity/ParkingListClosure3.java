package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.CARD;

import java.util.List;

class ParkingListClosure3 extends TypeToken<List<CARD>> {
    final parkingList activity;

    ParkingListClosure3(parkingList list) {
        super();
        activity = list;
    }
}
