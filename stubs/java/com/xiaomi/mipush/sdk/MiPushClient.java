// Stand-in for the Xiaomi push client (not served): registration gives this install a registration
// id, which reaches the app's receiver as the register command's result; aliases are kept.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class MiPushClient {
    public static String regId;
    /** alias to category */
    public static final Map<String, String> aliases = new LinkedHashMap<>();

    public static void registerPush(Context context, String appId, String appKey) {
        if (regId == null) regId = UUID.randomUUID().toString().replace("-", "");
        MiPushCommandMessage result = new MiPushCommandMessage();
        result.command = "register";
        result.commandArguments = Collections.singletonList(regId);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                PushMessageReceiver.deliver(context, receiver -> receiver.onCommandResult(context, result));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Only stores the alias. The Xiaomi SDK also reports a set-alias command result to the
     * receiver, which never comes here.
     */
    public static void setAlias(Context context, String alias, String category) {
        aliases.put(alias, category);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        aliases.remove(alias);
    }
}
