// Stand-in for org.osmdroid.bonuspack.kml.KmlDocument (osmbonuspack 6.6, not served by any registry): a KML/GeoJSON
// document. The app only declares a field of this type (activity/NewOsmActivity) and never uses it, so it has no members.
package org.osmdroid.bonuspack.kml;

public class KmlDocument {
}
