/*
 * Wraps an AMap polyline behind IThingMapPolyline for drawing a path that grows point by point.
 * initPolyline must be called first. It starts the line from the single point in the options,
 * applies width, colour and an optional dotted style, adds it to the map and returns this
 * instance. Later points are appended one at a time, or the whole path is replaced.
 */
package com.calverex.smart.map.amap.bean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.calverex.smart.map.amap.utils.AMapUtils;
import com.calverex.smart.map.bean.ThingLatLonPoint;
import com.calverex.smart.map.inter.IThingMapPolyline;
import com.calverex.smart.map.inter.ThingMapPolylineOptions;

import java.util.List;

public class AmapThingMapPolyline implements IThingMapPolyline {
    private Polyline polyline;
    private boolean isRemoved;

    public AmapThingMapPolyline initPolyline(AMap aMap, ThingMapPolylineOptions polylineOptions) {
        // The line starts with only one point; further points arrive through addPoint or
        // setPoints.
        PolylineOptions options =  new PolylineOptions().add(new LatLng(polylineOptions.latitude, polylineOptions.longitude))
                .width(polylineOptions.width)
                .color(polylineOptions.color);
        // line types 1 and 2 draw a dotted line, each with its own dotted line type
        switch (polylineOptions.lineType){
            case 1:
                options.setDottedLine(true);
                options.setDottedLineType(PolylineOptions.DOTTEDLINE_TYPE_SQUARE);
                break;
            case 2:
                options.setDottedLine(true);
                options.setDottedLineType(PolylineOptions.DOTTEDLINE_TYPE_CIRCLE);
                break;
            // Any other line type, including 0, leaves the line solid.
            default:
                break;
        }

        polyline = aMap.addPolyline(options);
        return this;
    }

    @Override
    public void remove() {
        // The flag turns a second remove call into a no-op.
        if (!isRemoved) {
            polyline.remove();
            isRemoved = true;
        }
    }

    @Override
    public String getId() {
        return polyline.getId();
    }

    @Override
    public boolean isRemoved() {
        return isRemoved;
    }

    @Override
    public void addPoint(ThingLatLonPoint point) {
        // Appends by taking the line's current options, adding the point to their list and writing
        // the whole list back with setPoints. A line holding 3 points is therefore reset with 4 on
        // the next call.
        PolylineOptions options = polyline.getOptions();
        options.add(new LatLng(point.latitude, point.longitude));
        polyline.setPoints(options.getPoints());
    }

    @Override
    public void setPoints(List<ThingLatLonPoint> points) {
        if (polyline != null) {
            polyline.setPoints(AMapUtils.transformLatlon(points));
        }
    }
}
