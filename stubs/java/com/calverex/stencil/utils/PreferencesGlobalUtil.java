// Stand-in for the vendor SDK's app-wide preferences.
package com.calverex.stencil.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calverex.smart.home.sdk.ThingHomeSdk;

public class PreferencesGlobalUtil {
    static SharedPreferences prefs() {
        return ThingHomeSdk.getApplication().getSharedPreferences("global", Context.MODE_PRIVATE);
    }

    public static void set(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
