/*
 * Lets the user pick a point on an AMap map, either by panning the map or by choosing a search
 * result, and returns that point. The starter's intent extras configure the screen. A single
 * result object gathers latitude, longitude, address and, in geofence mode, a radius, as the map,
 * the search list and the seek bar report changes. The model follows the activity lifecycle and
 * reports map events back through the IMapView methods. Confirm hands the result both to the
 * static starter callback and to the activity result.
 */
package com.calverex.smart.map.generalmap.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.map.amap.model.AMapViewModel;
import com.calverex.smart.map.bean.ThingLatLonAddress;
import com.calverex.smart.map.bean.ThingLatLonPoint;
import com.calverex.smart.map.generalmap.R;
import com.calverex.smart.map.generalmap.adapter.AddressAdapter;
import com.calverex.smart.map.inter.IThingMapCircle;
import com.calverex.smart.map.inter.IThingMapMarker;
import com.calverex.smart.map.inter.MapInitConfig;
import com.calverex.smart.map.inter.ThingMapCircleOptions;
import com.calverex.smart.map.inter.ThingMapLocation;
import com.calverex.smart.map.inter.ThingMapMarkerOptions;
import com.calverex.smart.map.mvp.presenter.MapPresenter;
import com.calverex.smart.map.mvp.view.IMapView;
import com.calverex.smart.map.starter.ThingMapResult;
import com.calverex.smart.map.starter.ThingMapStarter;

import java.util.List;

/**
 * The map picker: the map centre is the picked point, the search box lists places, and the confirm
 * button answers the starter's callback and the caller's request (lat, lng, address, radius).
 */
public class GeneralMapActivity extends AppCompatActivity implements IMapView, AddressAdapter.AddressItemClickListener {
    /**
     * Created in onCreate after the views; the search watcher and the lifecycle methods use it.
     */
    private AMapViewModel model;
    private AddressAdapter adapter;
    private TextView tvAddress;
    private RecyclerView rvAddress;
    private IThingMapMarker marker;
    private IThingMapCircle circle;
    /**
     * The one result, changed in place by every callback and delivered by confirm.
     */
    private final ThingMapResult result = new ThingMapResult();
    private int minRadius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thing_map_general);
        Intent in = getIntent();
        ((TextView) findViewById(R.id.tv_title)).setText(in.hasExtra("title") ? in.getStringExtra("title") : getString(R.string.thing_map_select_location));
        tvAddress = findViewById(R.id.tv_address);
        // With no extras, the start point is 0, 0 and the address is null.
        result.latitude = in.getDoubleExtra("lat", 0);
        result.longitude = in.getDoubleExtra("lng", 0);
        result.address = in.getStringExtra("address");
        tvAddress.setText(result.address);

        adapter = new AddressAdapter(this);
        rvAddress = findViewById(R.id.rv_address);
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        rvAddress.setAdapter(adapter);
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a search; the results come back in showSearchResults.
                model.searchAddress(s.toString());
            }
        });

        Button confirm = findViewById(R.id.btn_confirm);
        // The confirm button shows unless showConfirm is false.
        confirm.setVisibility(in.getBooleanExtra("showConfirm", true) ? View.VISIBLE : View.GONE);
        if (in.hasExtra("confirmText")) confirm.setText(in.getStringExtra("confirmText"));
        confirm.setOnClickListener(v -> confirm());

        SeekBar radius = findViewById(R.id.sb_radius);
        boolean geofence = in.getBooleanExtra("geofence", false);
        radius.setVisibility(geofence ? View.VISIBLE : View.GONE);
        minRadius = in.getIntExtra("minRadius", 0);
        // The starting radius is never below minRadius: radius 50 with minRadius 100 gives 100.
        result.geofenceRadiusMeters = Math.max(in.getIntExtra("radius", 0), minRadius);
        // Set before the listener is attached, so this first progress does not run
        // onProgressChanged.
        radius.setProgress(result.geofenceRadiusMeters);
        radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The same floor applies while dragging: progress 30 with minRadius 100 keeps the
                // radius at 100.
                result.geofenceRadiusMeters = Math.max(progress, minRadius);
                // circle is null outside geofence mode, so there only the result changes.
                if (circle != null) circle.setRadius(result.geofenceRadiusMeters);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // The model reports through the handler of a presenter built on this activity.
        model = new AMapViewModel(this, new MapPresenter(this).handler);
        ((ViewGroup) findViewById(R.id.map_container)).addView(model.getMapView());
        // The map view is added to the container and given the saved state before initMap
        // configures it.
        model.onCreate(savedInstanceState);
        MapInitConfig config = MapInitConfig.defaultMapInitConfig();
        config.autoLocate = in.getBooleanExtra("autoLocate", true);
        config.initLocationLat = result.latitude;
        config.initLocationLng = result.longitude;
        model.initMap(config);
        // positioning runs only when autoLocate is on, which is the default.
        if (config.autoLocate) model.positioning();

        ThingMapMarkerOptions markerOptions = new ThingMapMarkerOptions();
        markerOptions.icon = in.getParcelableExtra("markerIcon");
        markerOptions.latitude = result.latitude;
        markerOptions.longitude = result.longitude;
        // The marker and circle start at the given point; onCameraIdle moves them later.
        marker = model.addMarker(markerOptions);
        if (geofence) {
            ThingMapCircleOptions circleOptions = new ThingMapCircleOptions();
            circleOptions.latitude = result.latitude;
            circleOptions.longitude = result.longitude;
            circleOptions.radius = result.geofenceRadiusMeters;
            circleOptions.strokeColor = Color.BLUE;
            // The fill is blue with alpha 0x33, about 20 percent opaque, under a blue outline.
            circleOptions.fillColor = 0x330000FF;
            circleOptions.strokeWidth = 2;
            circle = model.drawCircle(circleOptions);
        }
    }

    private void confirm() {
        // The starter callback runs first, and then the intent result is set.
        ThingMapStarter.deliver(result);
        // The caller's extras are copied back, with lat, lng, address and radius replaced by the
        // picked values.
        setResult(RESULT_OK, new Intent().putExtras(getIntent()).putExtra("lat", result.latitude).putExtra("lng", result.longitude)
                .putExtra("address", result.address).putExtra("radius", result.geofenceRadiusMeters));
        finish();
    }

    /** The camera stopped: its centre is the picked point until the address for it arrives. */
    @Override
    public void onCameraIdle(ThingMapLocation location) {
        result.latitude = location.latitude;
        result.longitude = location.longitude;
        // The marker's own options are edited and passed back to update.
        ThingMapMarkerOptions options = marker.getThingMapMarkerOptions();
        options.latitude = location.latitude;
        options.longitude = location.longitude;
        marker.update(options);
        if (circle != null) circle.setCenterPoint(new ThingLatLonPoint(location.latitude, location.longitude));
    }

    @Override
    public void showFormatAddress(String address) {
        result.address = address;
        tvAddress.setText(address);
    }

    @Override
    public void showSearchResults(List<ThingLatLonAddress> addresses) {
        adapter.updateData(addresses);
        // The list hides when a search finds nothing.
        rvAddress.setVisibility(addresses.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAddressItemClick(ThingLatLonAddress address) {
        result.latitude = address.getLatitude();
        result.longitude = address.getLongitude();
        result.address = address.getAddress();
        tvAddress.setText(result.address);
        // Picking a result hides the list and moves the map to that place through the model.
        rvAddress.setVisibility(View.GONE);
        model.showPlaceAddress(address);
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        model.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        model.onDestroy();
    }
}
