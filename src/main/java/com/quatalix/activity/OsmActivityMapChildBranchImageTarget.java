/*
 * When Picasso delivers a bitmap, this target wraps it in a BitmapDrawable and sets it as the
 * given ImageView's background. The failure and prepare callbacks are empty, so the view keeps its
 * current background in those cases.
 */
package com.quatalix.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class OsmActivityMapChildBranchImageTarget implements Target {
    final OsmActivityMap activity;
    final ImageView imageView;

    OsmActivityMapChildBranchImageTarget(OsmActivityMap map, ImageView imageView) {
        activity = map;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

        // The activity's resources give the drawable the screen density, so the bitmap is scaled
        // to match the display.
        Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
        imageView.setBackgroundDrawable(drawable);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

}
