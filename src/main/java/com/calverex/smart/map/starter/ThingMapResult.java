/*
 * Holds the picked latitude, longitude, address and geofence radius in meters; the picker fills
 * the public fields in place and the getters only read them.
 */
package com.calverex.smart.map.starter;

/** The point the map picker returns. */
public class ThingMapResult {
    public double latitude;
    public double longitude;
    public String address;
    public int geofenceRadiusMeters;

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public String getAddress() { return address; }

    public int getGeofenceRadiusMeters() { return geofenceRadiusMeters; }
}
