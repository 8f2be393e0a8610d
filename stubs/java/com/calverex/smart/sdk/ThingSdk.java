// Stand-in for the vendor SDK's base entry: the application it was started with.
package com.calverex.smart.sdk;

import android.app.Application;

import com.calverex.smart.home.sdk.ThingHomeSdk;

public class ThingSdk {
    public static Application getApplication() {
        return ThingHomeSdk.getApplication();
    }
}
