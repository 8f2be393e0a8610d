/*
 * Shows an AMap map that starts at the lat and lng extras, or 0, 0 when they are absent, with auto
 * locating on. It shows the address of the map centre whenever the model reports one. Unlike the
 * picker, it keeps no result and has no search; the model is built and fed the lifecycle in the
 * same way.
 */
package com.calverex.smart.map.generalmap.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calverex.smart.map.amap.model.AMapViewModel;
import com.calverex.smart.map.generalmap.R;
import com.calverex.smart.map.inter.MapInitConfig;
import com.calverex.smart.map.mvp.presenter.MapPresenter;
import com.calverex.smart.map.mvp.view.IMapView;

/** The map tool screen: the map at the bundle's point ("lat", "lng"), following the location, with the centre's address. */
public class ThingMapActivity extends AppCompatActivity implements IMapView {
    private AMapViewModel model;
    private TextView tvAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thing_map_tool);
        tvAddress = findViewById(R.id.tv_address);
        model = new AMapViewModel(this, new MapPresenter(this).handler);
        ((ViewGroup) findViewById(R.id.map_container)).addView(model.getMapView());
        model.onCreate(savedInstanceState);
        MapInitConfig config = MapInitConfig.defaultMapInitConfig();
        // Always on here, whatever the intent holds.
        config.autoLocate = true;
        config.initLocationLat = getIntent().getDoubleExtra("lat", 0);
        config.initLocationLng = getIntent().getDoubleExtra("lng", 0);
        model.initMap(config);
    }

    @Override
    public void showFormatAddress(String address) {
        // The only IMapView callback handled here; each new address of the centre replaces the
        // text.
        tvAddress.setText(address);
    }

    @Override
    protected void onResume() {
        super.onResume();
        model.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        model.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        model.onDestroy();
    }
}
