package com.quatalix.activity;

import com.quatalix.activity.fragments.PanoramaFragment;

// Map base screen of another version; here only its reload on map move is used (OsmActivityMap's map listener): while
// the 360° panorama is open, the panorama follows the map centre.
public class baseActivityMap extends baseActivity {

    public static void realoadRecycle(double lat, double lng, int witch) {
        if (witch == 1 && PanoramaFragment.webView != null && PanoramaFragment.webView.isShown() && OsmActivityMap.context instanceof OsmActivityMap) {
            OsmActivityMap.lat = lat;
            OsmActivityMap.lng = lng;
            OsmActivityMap activity = (OsmActivityMap) OsmActivityMap.context;
            new Thread(activity::getPanorama).start();
        }
    }
}
