/*
 * Builds SVG from the marker of places[position] and renders it to a picture. It sets that picture
 * as startMarker's icon on the UI thread of the static context.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.graphics.drawable.PictureDrawable;

import com.caverock.androidsvg.SVG;
import com.quatalix.function.svg;

class OsmActivityMapLatitudeSvgIconRunnable implements Runnable {
    final OsmActivityMap activity;
    final int position;

    OsmActivityMapLatitudeSvgIconRunnable(OsmActivityMap map, int i) {
        activity = map;
        position = i;
    }

    @Override
    public void run() {
        // A bad index, bad SVG, or a context that is not an Activity is caught and only printed,
        // so the icon stays unchanged.
        try {
            SVG svg1 = SVG.getFromString(svg.setSvg(activity.places.get(position).getMarker()));
            ((Activity) OsmActivityMap.context).runOnUiThread(() -> activity.startMarker.setIcon(new PictureDrawable(svg1.renderToPicture())));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
