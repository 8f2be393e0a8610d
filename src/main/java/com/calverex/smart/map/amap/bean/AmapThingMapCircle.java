/*
 * Wraps an AMap circle overlay behind IThingMapCircle so callers use the app's option and point
 * types instead of the map SDK's. The static factory builds the SDK circle and stores it, and each
 * setter forwards to that stored circle and does nothing while it is null. Removal is tracked in a
 * local flag rather than asked of the SDK object.
 */
package com.calverex.smart.map.amap.bean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.calverex.smart.map.bean.ThingLatLonPoint;
import com.calverex.smart.map.inter.IThingMapCircle;
import com.calverex.smart.map.inter.ThingMapCircleOptions;

public class AmapThingMapCircle implements IThingMapCircle {
    private Circle circle;
    private boolean isRemoved;

    /**
     * Private, so instances come only from initCircle, which fills the circle field before
     * returning.
     */
    private AmapThingMapCircle() {}

    public static IThingMapCircle initCircle(AMap aMap, ThingMapCircleOptions circleOptions) {
        AmapThingMapCircle t = new AmapThingMapCircle();
        // Centre, radius, colours and stroke width are copied from the options once; later changes
        // must go through the setters, not the options object.
        t.circle = aMap.addCircle(new CircleOptions()
                .center(new LatLng(circleOptions.getLatitude(), circleOptions.getLongitude()))
                .radius(circleOptions.getRadius())
                .strokeColor(circleOptions.getStrokeColor())
                .fillColor(circleOptions.getFillColor())
                .strokeWidth(circleOptions.getStrokeWidth()));
        return t;
    }

    @Override
    public void remove() {
        if (circle != null) {
            circle.remove();
            // The flag is set only when a circle existed to remove, so an instance with a null
            // circle keeps reporting false.
            isRemoved = true;
        }
    }

    @Override
    public String getId() {
        if (circle != null) {
            return circle.getId();
        }
        // With no circle there is no id, and an empty string stands in for it.
        return "";
    }

    @Override
    public boolean isRemoved() {
        return isRemoved;
    }

    @Override
    public void setCenterPoint(ThingLatLonPoint centerPoint) {
        if (circle != null) {
            circle.setCenter(new LatLng(centerPoint.latitude, centerPoint.longitude));
        }
    }

    @Override
    public void setRadius(int radius) {
        if (circle != null) {
            circle.setRadius(radius);
        }
    }

    @Override
    public void setFillColor(int fillColor) {
        if (circle != null) {
            circle.setFillColor(fillColor);
        }
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        if (circle != null) {
            circle.setStrokeColor(strokeColor);
        }
    }

    @Override
    public void setStrokeWidth(int strokeWidth) {
        if (circle != null) {
            circle.setStrokeWidth(strokeWidth);
        }
    }
}
