// Stand-in for the vendor network layer's settings: the app versions and the common parameters sent with every request.
package com.calverex.smart.android.network;

import java.util.HashMap;
import java.util.Map;

public class ThingSmartNetWork {
    public static String mAppVersion;
    public static String mAppRNVersion;
    public static final Map<String, String> commonParams = new HashMap<>();

    public static void addCommonParams(String key, String value) {
        commonParams.put(key, value);
    }
}
