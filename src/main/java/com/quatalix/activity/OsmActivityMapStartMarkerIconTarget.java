/*
 * When Picasso delivers a bitmap, this target turns it into a BitmapDrawable and sets it as
 * startMarker's icon. A failed load or the prepare step leaves the icon unchanged.
 */
package com.quatalix.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class OsmActivityMapStartMarkerIconTarget implements Target {
    final OsmActivityMap activity;

    OsmActivityMapStartMarkerIconTarget(OsmActivityMap map) {
        activity = map;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

        // The resources come from the static context, not from the activity field held here.
        Drawable drawable = new BitmapDrawable(OsmActivityMap.context.getResources(), bitmap);
        activity.startMarker.setIcon(drawable);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

}
