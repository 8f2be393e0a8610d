// Stand-in for the Xiaomi push client (not served): registration and aliases. The register result
// reaches the app's receiver as a command message, which the launcher's push command delivers.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class MiPushClient {
    public static String appId;
    /** alias to category */
    public static final Map<String, String> aliases = new LinkedHashMap<>();

    public static void registerPush(Context context, String id, String key) {
        appId = id;
    }

    public static void setAlias(Context context, String alias, String category) {
        aliases.put(alias, category);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        aliases.remove(alias);
    }
}
