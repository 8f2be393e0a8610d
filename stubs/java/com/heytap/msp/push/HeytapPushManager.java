// Stand-in for the OPPO push manager (not served): registration gives this device a registration id.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static boolean initialized;
    public static String registerId;

    public static void init(Context context, boolean debug) {
        initialized = true;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (!initialized) {
            callback.onError(-1, "HeytapPushManager.init was not called", context.getPackageName(), null);
            return;
        }
        if (registerId == null) registerId = UUID.randomUUID().toString().replace("-", "");
        // Answers at once with a local id, while OPPO's server answers later.
        callback.onRegister(0, registerId, context.getPackageName(), null);
    }
}
