// Stand-in for the vendor base kit's screen utilities: the display size in pixels.
package com.calverex.smart.base.utils;

import android.content.res.Resources;

public class ThingScreenUtils {
    public static int getScreenHeight() { return Resources.getSystem().getDisplayMetrics().heightPixels; }

    public static int getScreenWidth() { return Resources.getSystem().getDisplayMetrics().widthPixels; }
}
