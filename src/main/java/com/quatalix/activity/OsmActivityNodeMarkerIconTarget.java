/*
 * Picasso target that sets a loaded bitmap as the icon of one map marker, wrapping it in a
 * BitmapDrawable built with the activity's resources.
 */
package com.quatalix.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.osmdroid.views.overlay.Marker;

class OsmActivityNodeMarkerIconTarget implements Target{
    final OsmActivity activity;
    final Marker startMarker;

    OsmActivityNodeMarkerIconTarget( OsmActivity activity, Marker startMarker) {
        this.activity = activity;
        this.startMarker = startMarker;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Passing the activity's resources lets the drawable scale to the screen density.
        final BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
        startMarker.setIcon(drawable);
    }

    /**
     * On failure, and before loading, the marker keeps its current icon.
     */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
