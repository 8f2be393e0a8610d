// Stand-in for the SDK map kit's map model interface, implemented per map vendor.
package com.calverex.smart.map.mvp.model;

import android.graphics.Point;
import android.os.Bundle;

import com.calverex.smart.map.bean.LocationInfo;
import com.calverex.smart.map.bean.ThingLatLonAddress;
import com.calverex.smart.map.bean.ThingLatLonPoint;
import com.calverex.smart.map.inter.*;
import com.calverex.smart.map.mvp.view.IInfoWindowView;

import java.util.List;

public interface IMapModel<V> {
    boolean isForeign();

    boolean initMap(MapInitConfig config);

    boolean initMap();

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onStart();

    void onSaveInstanceState(Bundle outState);

    void onLowMemory();

    void onStop();

    void onPause();

    void onDestroyView();

    void onDestroy();

    V getMapView();

    IThingMapMarker addMarker(ThingMapMarkerOptions options);

    List<IThingMapMarker> addMarkers(List<ThingMapMarkerOptions> options);

    List<IThingMapMarker> markers();

    IThingMapMarker getMarker(String markerId);

    void clearMarkers();

    void setInfoWindowView(IInfoWindowView view);

    void zoomTo(float zoomLevel);

    void zoomTo(float zoomLevel, boolean animated);

    void moveCamera(ThingMapLocation location, boolean animated);

    IThingMapCircle drawCircle(ThingMapCircleOptions options);

    IThingMapPolyline drawPolyline(ThingMapPolylineOptions options);

    IThingMapPolygon drawPolygon(ThingMapPolygonOptions options);

    IThingMovingMarker drawMovingMarker(ThingMapMovingMarkerOptions options);

    LocationInfo getCurrentPosition();

    void locateCurrentPosition();

    void positioning();

    void manualPositioning();

    LocationInfo locationInfo();

    void setGeoFences(LocationInfo locationInfo);

    void searchAddress(String keyword);

    void showPlaceAddress(ThingLatLonAddress address);

    ThingLatLonPoint fromScreenLocation(Point point);

    double computeDistanceBetween(ThingLatLonPoint from, ThingLatLonPoint to);

    boolean isLatLngVisibleInRegion(ThingMapLocation location);
}
