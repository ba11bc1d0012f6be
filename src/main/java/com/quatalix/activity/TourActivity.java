package com.quatalix.activity;

import android.os.Bundle;

import com.quatalix.R;
import com.quatalix.activity.fragments.PanoramaFragment;

// Virtual tour of a place (OsmActivity's panorama button): the city's 360° panorama page.
public class TourActivity extends baseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);
        PanoramaFragment.with = 0;
        getFragmentManager().beginTransaction().replace(R.id.tourFrame, new PanoramaFragment()).commit();
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}
