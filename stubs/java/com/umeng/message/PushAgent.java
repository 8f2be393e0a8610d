// Stand-in for the UMeng push SDK's agent (not served): registration gives this device a token,
// and aliases are kept as the push server would keep them.
package com.umeng.message;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();
    public String deviceToken;
    public boolean notificationOnForeground;
    /** alias type to alias */
    public final Map<String, String> aliases = new LinkedHashMap<>();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void register(UPushRegisterCallback callback) {
        if (!UMConfigure.initialized) {
            callback.onFailure("-1", "UMConfigure.init was not called");
            return;
        }
        if (deviceToken == null) deviceToken = UUID.randomUUID().toString().replace("-", "");
        callback.onSuccess(deviceToken);
    }

    public void setNotificationOnForeground(boolean show) {
        notificationOnForeground = show;
    }

    public void setAlias(String alias, String type, UPushAliasCallback callback) {
        aliases.put(type, alias);
        callback.onMessage(true, "alias set");
    }

    public void deleteAlias(String alias, String type, UPushAliasCallback callback) {
        boolean removed = alias != null && alias.equals(aliases.get(type));
        if (removed) aliases.remove(type);
        callback.onMessage(removed, removed ? "alias deleted" : "no such alias");
    }
}
