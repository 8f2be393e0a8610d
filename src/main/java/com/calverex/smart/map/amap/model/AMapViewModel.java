/*
 * Hosts an AMap in a MapView and hands it out as a plain View. Each lifecycle call runs the base
 * model's handling first, then forwards the same call to the MapView. The saved-state bundle is
 * passed through on create and on save.
 */
package com.calverex.smart.map.amap.model;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.calverex.smart.android.common.utils.SafeHandler;

public class AMapViewModel extends BaseAMapModel<View> {

    private final MapView mapView;

    public AMapViewModel(Context context, SafeHandler mHandler) {
        super(context, mHandler);
        // The view is built with the base model's mContext.
        this.mapView = new MapView(mContext);
    }

    @Override
    public AMap getAMap() {
        if (mapView != null) {
            // The map is read from the view on each call rather than cached here.
            return mapView.getMap();
        }
        return null;
    }

    @Override
    public View getMapView() {
        return mapView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mapView) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mapView) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mapView) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mapView) {
            mapView.onSaveInstanceState(outState);
        }
    }

}
