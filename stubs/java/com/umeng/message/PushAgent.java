// Stand-in for the UMeng push SDK's agent (not served): registration gives this device a token,
// aliases are kept as the push server would keep them, and a message that arrives is shown as a
// notification that the app's message handler builds.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();
    public String deviceToken;
    public boolean notificationOnForeground;
    /** alias type to alias */
    public final Map<String, String> aliases = new LinkedHashMap<>();
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private int notificationId;

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void register(UPushRegisterCallback callback) {
        if (!UMConfigure.initialized) {
            callback.onFailure("-1", "UMConfigure.init was not called");
            return;
        }
        // A local token given at once, where UMeng's service answers later from its server.
        if (deviceToken == null) deviceToken = UUID.randomUUID().toString().replace("-", "");
        callback.onSuccess(deviceToken);
    }

    public void setNotificationOnForeground(boolean show) {
        notificationOnForeground = show;
    }

    public void setAlias(String alias, String type, UPushAliasCallback callback) {
        // Always succeeds here, while UMeng's server may refuse it.
        aliases.put(type, alias);
        callback.onMessage(true, "alias set");
    }

    public void deleteAlias(String alias, String type, UPushAliasCallback callback) {
        boolean removed = alias != null && alias.equals(aliases.get(type));
        if (removed) aliases.remove(type);
        callback.onMessage(removed, removed ? "alias deleted" : "no such alias");
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /** A message from the push server: the message handler builds its notification, which is posted. */
    public void deliver(Context context, UMessage message) {
        // Posted even in the foreground, whatever notificationOnForeground holds, unlike UMeng,
        // which holds it back there when that flag is false.
        Notification notification = messageHandler.getNotification(context, message);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(++notificationId, notification);
        Log.i("UPush", "notification " + notificationId + ": " + message.title + " / " + message.text + ", defaults " + notification.defaults);
    }
}
