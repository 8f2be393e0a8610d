// Stand-in for the SDK map kit's polyline handle.
package com.calverex.smart.map.inter;

import com.calverex.smart.map.bean.ThingLatLonPoint;

import java.util.List;

public interface IThingMapPolyline {
    void remove();

    String getId();

    boolean isRemoved();

    void addPoint(ThingLatLonPoint point);

    void setPoints(List<ThingLatLonPoint> points);
}
