// Stand-in for the SDK map kit's polygon options.
package com.calverex.smart.map.inter;

import com.calverex.smart.map.bean.ThingLatLonPoint;

import java.util.List;

public class ThingMapPolygonOptions {
    public List<ThingLatLonPoint> points;
    public int strokeColor;
    public int fillColor;
    public float strokeWidth;

    public List<ThingLatLonPoint> getPoints() { return points; }

    public int getStrokeColor() { return strokeColor; }

    public int getFillColor() { return fillColor; }

    public float getStrokeWidth() { return strokeWidth; }
}
