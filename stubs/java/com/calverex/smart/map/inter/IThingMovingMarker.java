// Stand-in for the SDK map kit's moving-marker handle.
package com.calverex.smart.map.inter;

import com.calverex.smart.map.bean.ThingLatLonPoint;

import java.util.List;

public interface IThingMovingMarker {
    void remove();

    String getId();

    boolean isRemoved();

    void setPoints(List<ThingLatLonPoint> points);

    void startSmoothMove();

    void setMoveListener(IThingMoveListener listener);
}
