package com.quatalix.function;

// The place prayer times are computed for: latitude, longitude (degrees) and elevation (metres).
public class CoordinatePray {
    private final double latitude;
    private final double longitude;
    private final double elevation;

    public CoordinatePray(double latitude, double longitude, double elevation) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.elevation = elevation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getElevation() {
        return elevation;
    }
}
