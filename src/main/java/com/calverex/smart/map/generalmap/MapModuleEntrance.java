/*
 * Debug screen with two buttons that open the map picker, one for a plain location and one with a
 * geofence. The starter's callback stores the picked coordinate, address and radius in fields, and
 * the next launch reads them back, so each reopen begins at the last pick instead of
 * auto-locating.
 */
package com.calverex.smart.map.generalmap;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.map.starter.ThingMapStarter;

public class MapModuleEntrance extends AppCompatActivity {

    private static final String TAG = "MapModuleEntrance";

    /**
     * Both coordinates at zero mark that no result has arrived yet; the callback overwrites all
     * four fields.
     */
    private double latitude = 0;
    private double longitude = 0;
    private int geofenceRadius = 0;
    private String locationName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.thing_map_debug_module_entrance);

        findViewById(R.id.selectLocationButton).setOnClickListener(view -> {
            startMap(false);
        });

        findViewById(R.id.setGeofenceButton).setOnClickListener(view -> {
            startMap(true);
        });
    }

    private void startMap(boolean setGeofence) {
        ThingMapStarter starter = new ThingMapStarter(this)
                .setTitle("Select Location")
                .setAutoLocate(true)
                .showConfirmButton(true)
                .setConfirmButtonText("Custom Confirm Button")
                .setGeofence(setGeofence) // to show geofence
                .setCustomMarkerIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_hot)) // custom marker icon
                .setCallback(result -> {
                    // Runs when the map returns a result; these fields only feed the next startMap
                    // call.
                    latitude = result.getLatitude();
                    longitude = result.getLongitude();
                    locationName = result.getAddress();
                    geofenceRadius = result.getGeofenceRadiusMeters();
                    L.d(TAG, "MapResult: [" +
                            "\nAddress: " + locationName +
                            "\nCoordinate: " + latitude + "," + longitude +
                            "\nGeofence radius: " + geofenceRadius + " meters" +
                            "\n]");
                });

        // Any non-zero coordinate means an earlier pick exists; it is passed in, and auto-locate,
        // enabled in the chain above, is switched off so the map opens there.
        if (latitude != 0 || longitude != 0) {
            starter.setLocation(latitude, longitude, locationName);
            starter.setAutoLocate(false);
        }

        if (setGeofence) {
            starter.setGeofenceRadiusMeters(geofenceRadius) // geofence radius
                    .setGeofenceMinRadiusMeters(100); // geofence min radius
        }
        starter.start();
    }


}
