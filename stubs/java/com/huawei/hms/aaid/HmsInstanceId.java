// Stand-in for Huawei's HMS instance id (not served): gives this device a push token.
package com.huawei.hms.aaid;

import android.content.Context;

import java.util.UUID;

public class HmsInstanceId {
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();
    private String token;

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    public String getToken(String appId, String scope) {
        // A local id, where HMS asks its server.
        if (token == null) token = UUID.randomUUID().toString().replace("-", "");
        return token;
    }
}
