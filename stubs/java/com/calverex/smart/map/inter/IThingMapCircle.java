// Stand-in for the SDK map kit's circle handle.
package com.calverex.smart.map.inter;

import com.calverex.smart.map.bean.ThingLatLonPoint;

public interface IThingMapCircle {
    void remove();

    String getId();

    boolean isRemoved();

    void setCenterPoint(ThingLatLonPoint centerPoint);

    void setRadius(int radius);

    void setFillColor(int fillColor);

    void setStrokeColor(int strokeColor);

    void setStrokeWidth(int strokeWidth);
}
