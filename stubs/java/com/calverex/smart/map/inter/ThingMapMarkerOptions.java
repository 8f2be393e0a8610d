// Stand-in for the SDK map kit's marker options.
package com.calverex.smart.map.inter;

import android.graphics.Bitmap;

public class ThingMapMarkerOptions {
    public float anchorU = 0.5f;
    public float anchorV = 1f;
    public Bitmap icon;
    public double latitude;
    public double longitude;
    public String title;
    public String snippet;
    public boolean hasOffset;
    public int offsetX;
    public int offsetY;
}
