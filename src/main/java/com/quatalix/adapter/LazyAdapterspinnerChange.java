package com.quatalix.adapter;

import android.content.Context;

import com.quatalix.item.CSS;
import com.quatalix.item.NOTIF;

import java.util.List;

// The user's groups or charts in Change's spinners (Change gives no style).
public class LazyAdapterspinnerChange extends LazyAdapterspinnerTitles<NOTIF> {

    public LazyAdapterspinnerChange(Context b, List<NOTIF> title1, CSS style) {
        super(b, title1);
    }

    @Override
    String getTitle(NOTIF item) {
        return item.getTitle();
    }
}
