/*
 * Builds the picker's launch intent through chained setters, each storing one extra that
 * GeneralMapActivity reads under the same key. start parks the callback in a static slot, and the
 * picker's confirm calls deliver, which runs the callback once and clears the slot.
 */
package com.calverex.smart.map.starter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.calverex.smart.map.generalmap.ui.GeneralMapActivity;

/** Opens the map picker; the picked point goes to the callback of the last started picker. */
public class ThingMapStarter {
    /**
     * Shared by all starters: a later start replaces an undelivered callback, so only the latest
     * picker's confirm reaches a caller.
     */
    private static Callback pending;
    private final Context context;
    private final Intent intent;
    /**
     * Copied to pending only on start; setting it afterwards has no effect on that launch.
     */
    private Callback callback;

    public ThingMapStarter(Context context) {
        this.context = context;
        intent = new Intent(context, GeneralMapActivity.class);
    }

    public ThingMapStarter setTitle(String title) {
        intent.putExtra("title", title);
        return this;
    }

    public ThingMapStarter setAutoLocate(boolean autoLocate) {
        intent.putExtra("autoLocate", autoLocate);
        return this;
    }

    public ThingMapStarter showConfirmButton(boolean show) {
        intent.putExtra("showConfirm", show);
        return this;
    }

    public ThingMapStarter setConfirmButtonText(String text) {
        intent.putExtra("confirmText", text);
        return this;
    }

    public ThingMapStarter setGeofence(boolean geofence) {
        intent.putExtra("geofence", geofence);
        return this;
    }

    public ThingMapStarter setCustomMarkerIcon(Bitmap icon) {
        intent.putExtra("markerIcon", icon);
        return this;
    }

    public ThingMapStarter setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public ThingMapStarter setLocation(double lat, double lng, String address) {
        intent.putExtra("lat", lat).putExtra("lng", lng).putExtra("address", address);
        return this;
    }

    public ThingMapStarter setGeofenceRadiusMeters(int radius) {
        intent.putExtra("radius", radius);
        return this;
    }

    public ThingMapStarter setGeofenceMinRadiusMeters(int minRadius) {
        intent.putExtra("minRadius", minRadius);
        return this;
    }

    public void start() {
        pending = callback;
        context.startActivity(intent);
    }

    /** Called by the picker when the user confirms. */
    public static void deliver(ThingMapResult result) {
        if (pending != null) {
            // Cleared after running, so a second confirm, or a deliver without a new start, does
            // nothing. A picker closed without confirming leaves the callback waiting until the
            // next start.
            pending.onResult(result);
            pending = null;
        }
    }

    public interface Callback {
        void onResult(ThingMapResult result);
    }
}
