// Stand-in for the vendor base SDK: the phone's location that requests carry.
package com.calverex.smart.sdk;

public class ThingBaseSdk {
    public static String lat;
    public static String lon;

    public static void setLatAndLong(String lat, String lon) {
        ThingBaseSdk.lat = lat;
        ThingBaseSdk.lon = lon;
    }
}
