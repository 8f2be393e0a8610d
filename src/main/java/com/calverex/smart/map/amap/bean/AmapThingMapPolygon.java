/*
 * Wraps an AMap polygon behind IThingMapPolygon. It builds the polygon once from the options'
 * points, colours and stroke width, then forwards point and visibility changes to it. Every method
 * checks for a missing polygon first, and removal is tracked in a local flag.
 */
package com.calverex.smart.map.amap.bean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.calverex.smart.map.amap.utils.AMapUtils;
import com.calverex.smart.map.bean.ThingLatLonPoint;
import com.calverex.smart.map.inter.IThingMapPolygon;
import com.calverex.smart.map.inter.ThingMapPolygonOptions;

import java.util.List;

public class AmapThingMapPolygon implements IThingMapPolygon {
    private Polygon polygon;
    private boolean isRemoved;

    private AmapThingMapPolygon() {}

    public static IThingMapPolygon initPolygon(AMap aMap, ThingMapPolygonOptions polygonOptions) {
        AmapThingMapPolygon t = new AmapThingMapPolygon();
        // Points go through AMapUtils.transformLatlon before reaching the SDK, the same conversion
        // setPoints uses.
        t.polygon = aMap.addPolygon(new PolygonOptions()
                .addAll(AMapUtils.transformLatlon(polygonOptions.getPoints()))
                .strokeColor(polygonOptions.getStrokeColor())
                .fillColor(polygonOptions.getFillColor())
                .strokeWidth(polygonOptions.getStrokeWidth()));
        return t;
    }

    @Override
    public void remove() {
        if (polygon != null) {
            polygon.remove();
            isRemoved = true;
        }
    }

    @Override
    public String getId() {
        if (polygon != null) {
            return polygon.getId();
        }
        return "";
    }

    @Override
    public boolean isRemoved() {
        return isRemoved;
    }

    @Override
    public void setPoints(List<ThingLatLonPoint> points) {
        if (polygon != null) {
            polygon.setPoints(AMapUtils.transformLatlon(points));
        }
    }

    @Override
    public void visible(boolean visible) {
        if (polygon != null) {
            polygon.setVisible(visible);
        }
    }

    @Override
    public boolean isVisible() {
        // A missing polygon reports false here instead of raising an error.
        return polygon != null && polygon.isVisible();
    }
}
