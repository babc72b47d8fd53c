package com.baidu.location;

/**
 * Stand-in for the map vendor's location SDK (see LocationClient): one fix as the device reported
 * it. Coordinates are the device's own; no conversion to the vendor's coordinate system is made.
 */
public class BDLocation {

    /**
     * Fix from the GPS provider.
     */
    public static final int TypeGpsLocation = 61;
    /**
     * No fix: neither provider had a position. Latitude and longitude are 0.
     */
    public static final int TypeCriteriaException = 62;
    /**
     * Fix from the network provider.
     */
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;

    BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
