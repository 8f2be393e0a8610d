// Stand-in for the SDK map kit's map screen, told each model result by the presenter.
package com.calverex.smart.map.mvp.view;

import com.calverex.smart.map.bean.ThingLatLonAddress;
import com.calverex.smart.map.bean.ThingMapAddress;
import com.calverex.smart.map.inter.IThingMapMarker;
import com.calverex.smart.map.inter.ThingMapLocation;

import java.util.List;

public interface IMapView {
    default void showAddress(String shortAddress) {}

    default void onCameraMoving() {}

    default void onMapLoaded() {}

    default void showSearchResults(List<ThingLatLonAddress> addresses) {}

    default void onLocationChanged(ThingMapLocation location) {}

    default void onCameraIdle(ThingMapLocation location) {}

    default void onMarkerClick(IThingMapMarker marker) {}

    default void onMapClick(ThingMapLocation location) {}

    default void showFormatAddress(String address) {}

    default void showMapAddress(ThingMapAddress address) {}

    default void onInfoWindowClick(IThingMapMarker marker) {}
}
