// Stand-in for the SDK map kit's moving-marker options.
package com.calverex.smart.map.inter;

import android.graphics.Bitmap;

import com.calverex.smart.map.bean.ThingLatLonPoint;

import java.util.List;

public class ThingMapMovingMarkerOptions {
    public Bitmap icon;
    public int totalDuration;
    public List<ThingLatLonPoint> points;

    public Bitmap getIcon() { return icon; }

    public int getTotalDuration() { return totalDuration; }

    public List<ThingLatLonPoint> getPoints() { return points; }
}
