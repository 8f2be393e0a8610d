// Stand-in for the SDK map kit's map start settings.
package com.calverex.smart.map.inter;

import android.graphics.Bitmap;

public class MapInitConfig {
    public boolean autoLocate;
    public float zoomLevel = 17f;
    public boolean isTiltGesturesEnabled;
    public Bitmap locatePointIcon;
    public boolean showLocatePoint = true;
    public boolean isMapNightMode;
    public double initLocationLat;
    public double initLocationLng;
    public boolean autoLocatedMoveCameraAnimate = true;

    public static MapInitConfig defaultMapInitConfig() {
        return new MapInitConfig();
    }

    public boolean isAutoLocate() {
        return autoLocate;
    }
}
