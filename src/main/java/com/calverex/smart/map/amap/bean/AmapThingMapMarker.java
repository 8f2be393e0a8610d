/*
 * Wraps an AMap marker behind IThingMapMarker and keeps the options it was last built or updated
 * with, so callers can read them back. addMarker must run first: it turns the app's options into
 * SDK marker options, adds the marker to the map and returns this instance for chaining. Removal
 * state, id and tag are read from the SDK marker itself.
 */
package com.calverex.smart.map.amap.bean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.calverex.smart.map.inter.IThingMapMarker;
import com.calverex.smart.map.inter.ThingMapMarkerOptions;

public class AmapThingMapMarker implements IThingMapMarker {

    private Marker marker;
    private ThingMapMarkerOptions markerOptions;

    public AmapThingMapMarker addMarker(AMap aMap, ThingMapMarkerOptions markerOptions) {
        MarkerOptions options = new MarkerOptions()
                .anchor(markerOptions.anchorU, markerOptions.anchorV)
                .icon(BitmapDescriptorFactory.fromBitmap(markerOptions.icon))
                .position(new LatLng(markerOptions.latitude, markerOptions.longitude))
                .title(markerOptions.title)
                .snippet(markerOptions.snippet);
        // The info window offset is applied only when the options flag one, and the SDK default
        // holds otherwise.
        if (markerOptions.hasOffset) {
            options.setInfoWindowOffset(markerOptions.offsetX, markerOptions.offsetY);
        }
        marker = aMap.addMarker(options);
        this.markerOptions = markerOptions;
        return this;
    }

    @Override
    public void remove() {
        if (null != marker && !marker.isRemoved()) {
            marker.remove();
        }
    }

    @Override
    public String getId() {
        if (marker != null) {
            return marker.getId();
        }
        return "";
    }

    @Override
    public boolean isRemoved() {
        return marker.isRemoved();
    }

    @Override
    public void update(ThingMapMarkerOptions markerOptions) {
        // The options are stored even when the marker is missing or already removed, so
        // getThingMapMarkerOptions returns the last request, not necessarily what is drawn.
        this.markerOptions = markerOptions;
        if (null != marker && !marker.isRemoved()) {
            // A null icon keeps the current icon, while the position is set on every update to a
            // live marker.
            if (markerOptions.icon != null) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(markerOptions.icon));
            }
            marker.setPosition(new LatLng(markerOptions.latitude, markerOptions.longitude));
        }
    }

    @Override
    public void setTag(Object tag) {
        if (null != marker) {
            // The tag is kept as the SDK marker's attached object, so with no marker it is dropped
            // and getTag returns null.
            marker.setObject(tag);
        }
    }

    @Override
    public Object getTag() {
        if (null != marker) {
            return marker.getObject();
        }
        return null;
    }

    @Override
    public ThingMapMarkerOptions getThingMapMarkerOptions() {
        return markerOptions;
    }
}
