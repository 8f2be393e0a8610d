// Stand-in for the SDK map kit's polyline options (lineType 0 solid, 1 and 2 dotted).
package com.calverex.smart.map.inter;

public class ThingMapPolylineOptions {
    public double latitude;
    public double longitude;
    public float width;
    public int color;
    public int lineType;
}
