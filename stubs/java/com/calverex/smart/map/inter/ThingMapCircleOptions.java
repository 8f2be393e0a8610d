// Stand-in for the SDK map kit's circle options.
package com.calverex.smart.map.inter;

public class ThingMapCircleOptions {
    public double latitude;
    public double longitude;
    public double radius;
    public int strokeColor;
    public int fillColor;
    public float strokeWidth;

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public double getRadius() { return radius; }

    public int getStrokeColor() { return strokeColor; }

    public int getFillColor() { return fillColor; }

    public float getStrokeWidth() { return strokeWidth; }
}
