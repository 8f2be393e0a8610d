/*
 * Hosts an AMap inside a SupportMapFragment created in the constructor, and exposes that fragment
 * as the map view along with its map. Host lifecycle calls go to the base model first. Low memory,
 * resume, save state and destroy are then passed on to the fragment. onCreate and onPause go only
 * to the base model.
 */
package com.calverex.smart.map.amap.model;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.calverex.smart.android.common.utils.SafeHandler;

public class AMapFragmentModel extends BaseAMapModel<Fragment> {

    private final SupportMapFragment supportMapFragment;

    public AMapFragmentModel(Context context, SafeHandler mHandler) {
        super(context, mHandler);
        this.supportMapFragment = new SupportMapFragment();
    }

    @Override
    public AMap getAMap() {
        if (supportMapFragment != null) {
            // The AMap is read from the fragment on each call rather than cached in this model.
            return supportMapFragment.getMap();
        }
        return null;
    }

    @Override
    public Fragment getMapView() {
        return supportMapFragment;
    }

    @Override
    public void onLowMemory() {
        // The base model's handling runs before the fragment is told, the same order as in the
        // other lifecycle overrides.
        super.onLowMemory();
        if (null != supportMapFragment) {
            supportMapFragment.onLowMemory();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != supportMapFragment) {
            supportMapFragment.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != supportMapFragment) {
            supportMapFragment.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != supportMapFragment) {
            supportMapFragment.onDestroy();
        }
    }
}
