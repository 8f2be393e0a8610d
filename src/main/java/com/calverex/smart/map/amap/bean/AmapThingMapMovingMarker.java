/*
 * Animates a marker along a path over a set total duration, using the SDK's MovingPointOverlay
 * driving a marker that this class adds. The factory adds an icon-only marker, wraps it in the
 * overlay, sets the duration and, when the options carry points, converts them to SDK coordinates.
 * Callers can then replace the points, register a move listener and call startSmoothMove. Removal
 * takes the marker off the map and records this in a local flag.
 */
package com.calverex.smart.map.amap.bean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.calverex.smart.map.amap.utils.AMapUtils;
import com.calverex.smart.map.bean.ThingLatLonPoint;
import com.calverex.smart.map.inter.IThingMoveListener;
import com.calverex.smart.map.inter.IThingMovingMarker;
import com.calverex.smart.map.inter.ThingMapMovingMarkerOptions;

import java.util.List;

public class AmapThingMapMovingMarker implements IThingMovingMarker {

    private MovingPointOverlay movingPoint;
    private Marker smoothMarker;
    private boolean isRemoved;

    private AmapThingMapMovingMarker() {}

    public static IThingMovingMarker initMovingMarker(AMap aMap, ThingMapMovingMarkerOptions movingMarkerOptions) {
        AmapThingMapMovingMarker t = new AmapThingMapMovingMarker();
        // The marker is given only an icon; where it is drawn comes from the overlay and the
        // points it is given.
        t.smoothMarker = aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(movingMarkerOptions.getIcon())));
        t.movingPoint = new MovingPointOverlay(aMap, t.smoothMarker);
        t.movingPoint.setTotalDuration(movingMarkerOptions.getTotalDuration());
        // Points are optional at creation; without them the overlay has no path until setPoints
        // supplies one.
        if (movingMarkerOptions.getPoints() != null) {
            t.movingPoint.setPoints(AMapUtils.transformLatlon(movingMarkerOptions.getPoints()));
        }
        return t;
    }

    @Override
    public void remove() {
        if (smoothMarker != null) {
            smoothMarker.remove();
            isRemoved = true;
        }
    }

    @Override
    public String getId() {
        if (smoothMarker != null) {
            return smoothMarker.getId();
        }
        return "";
    }

    @Override
    public boolean isRemoved() {
        return isRemoved;
    }

    @Override
    public void setPoints(List<ThingLatLonPoint> points) {
        if (movingPoint != null) {
            movingPoint.setPoints(AMapUtils.transformLatlon(points));
        }
    }

    @Override
    public void startSmoothMove() {
        if (movingPoint != null) {
            movingPoint.startSmoothMove();
        }
    }

    @Override
    public void setMoveListener(final IThingMoveListener listener) {
        if (movingPoint != null) {
            // Adapts the SDK callback to the app's listener type and passes the reported value
            // through unchanged. The null check runs on each callback, so a null listener installs
            // an adapter that ignores every move.
            movingPoint.setMoveListener(new MovingPointOverlay.MoveListener() {
                @Override
                public void move(double v) {
                    if (listener != null) {
                        listener.move(v);
                    }
                }
            });
        }
    }
}
