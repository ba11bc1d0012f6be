package com.quatalix.adapter;

import android.content.Context;

import com.quatalix.item.CSS;
import com.quatalix.item.SANS;

import java.util.List;

// The ticket counts in TicketBuy's number spinner (TicketBuy gives no style).
public class LazyAdapterspinnerSans extends LazyAdapterspinnerTitles<SANS> {

    public LazyAdapterspinnerSans(Context b, List<SANS> title1, CSS style) {
        super(b, title1);
    }

    @Override
    String getTitle(SANS item) {
        return item.getTitle();
    }
}
