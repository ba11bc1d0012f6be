/*
 * Picasso callback that, once an image has loaded into img, uses that image as the marker icon and
 * adds the marker to the map; a failed load is only logged.
 */
package com.quatalix.activity;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

class MarkerIconCallback implements Callback {
    ImageView img;
    Marker marker;
    MapView mapView;
    final DetailNew detailNew;

    MarkerIconCallback(DetailNew detailNew, ImageView img, Marker marker, MapView mapView) {
        this.detailNew = detailNew;
        this.img = img;
        this.marker = marker;
        this.mapView = mapView;
    }

    @Override
    public void onSuccess() {
        Log.e("Pi", "onSuccess");
        // The marker is added only after a successful load, and its icon is whatever drawable
        // Picasso placed in img.
        Drawable d = img.getDrawable();
        Log.e("img", d.toString());
        marker.setIcon(d);
        mapView.getOverlays().add(marker);
        // Redraws the map so the newly added marker appears.
        mapView.invalidate();
    }

    @Override
    public void onError() {
        Log.e("Pi", "onError");
    }
}
