// Stand-in for the SDK map kit's coordinate pair.
package com.calverex.smart.map.bean;

public class ThingLatLonPoint {
    public double latitude;
    public double longitude;

    public ThingLatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
