// Stand-in for the vendor image-library helper: starts Fresco.
package com.calverex.smart.utils;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class FrescoManager {
    public static void initFresco(Application application) {
        Fresco.initialize(application);
    }
}
