// Stand-in for the UMeng common SDK's configuration (not served): keeps the app key it is given.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static String appKey;
    public static boolean initialized;

    /**
     * Empty here, while UMeng's SDK switches its logging.
     */
    public static void setLogEnabled(boolean enabled) {
    }

    public static void preInit(Context context, String key, String channel) {
        appKey = key;
    }

    public static void init(Context context, String key, String channel, int deviceType, String secret) {
        appKey = key;
        initialized = true;
    }
}
