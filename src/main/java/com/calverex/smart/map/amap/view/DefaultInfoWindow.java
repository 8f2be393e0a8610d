/*
 * Supplies AMap with a custom info window built by an injected view, which is filled first from
 * the marker's title and snippet and then from the map model's record for that marker.
 */
package com.calverex.smart.map.amap.view;

import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.calverex.smart.map.mvp.model.IMapModel;
import com.calverex.smart.map.mvp.view.IInfoWindowView;

/**
 * 默认地图 infowindow
 */
public class DefaultInfoWindow implements AMap.InfoWindowAdapter {


    private IInfoWindowView mIInfoWindowView;
    private IMapModel mapModel;

    public DefaultInfoWindow(IInfoWindowView infoWindowView, IMapModel mapModel) {
        this.mIInfoWindowView = infoWindowView;
        this.mapModel = mapModel;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (mIInfoWindowView != null) {
            mIInfoWindowView.renderView(marker.getTitle(), marker.getSnippet());
            // The second render passes whatever record the model keeps under this AMap marker id,
            // after the title and snippet render.
            mIInfoWindowView.renderView(mapModel.getMarker(marker.getId()));
        }
        // without a view the map falls back to its default info window
        return mIInfoWindowView != null ? mIInfoWindowView.getInfoView() : null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

}
