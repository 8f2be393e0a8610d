// Stand-in for the SDK map kit's polygon handle.
package com.calverex.smart.map.inter;

import com.calverex.smart.map.bean.ThingLatLonPoint;

import java.util.List;

public interface IThingMapPolygon {
    void remove();

    String getId();

    boolean isRemoved();

    void setPoints(List<ThingLatLonPoint> points);

    void visible(boolean visible);

    boolean isVisible();
}
