/*
 * Feeds the marker text of contents[index] through svg.setSvg and parses the result as SVG. It
 * then renders that SVG to a picture and sets it on the ImageView on the UI thread.
 */
package com.quatalix.activity;

import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.quatalix.function.svg;

class OsmActivityMapChildBranchSvgRunnable implements Runnable {
    final OsmActivityMap activity;
    final int index;
    final ImageView imageView;

    OsmActivityMapChildBranchSvgRunnable(OsmActivityMap map, int index, ImageView imageView) {
        activity = map;
        this.index = index;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // A bad index, bad SVG text or parse error is caught here and only printed, so the image
        // stays as it was.
        try {
            SVG svg1 = SVG.getFromString(svg.setSvg(activity.contents.get(index).getMarker()));
            activity.runOnUiThread(() -> imageView.setImageDrawable(new PictureDrawable(svg1.renderToPicture())));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
