/*
 * When Picasso delivers a bitmap, this target turns it into a BitmapDrawable, stores it in slot 0
 * of the caller's array, and sets it as startMarker's icon. A failed load or the prepare step
 * leaves the icon unchanged.
 */
package com.quatalix.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class OsmActivityMapStartMarkerDrawablesTarget implements Target {
    final OsmActivityMap activity;
    final Drawable[] drawables;

    OsmActivityMapStartMarkerDrawablesTarget(OsmActivityMap map, Drawable[] drawables) {
        activity = map;
        this.drawables = drawables;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

        // The array needs at least one slot. Writing slot 0 lets any code holding the same array
        // read the loaded drawable later.
        drawables[0] = new BitmapDrawable(OsmActivityMap.context.getResources(), bitmap);

        activity.startMarker.setIcon(drawables[0]);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

}
