// Stand-in for the Xiaomi push SDK's receiver base: the SDK calls it with command results and clicks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.function.Consumer;

public class PushMessageReceiver extends BroadcastReceiver {
    /** The action the app's receiver declares in its manifest. */
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    /** Hands a message to the app's receivers, as the push SDK does. */
    public static void deliver(Context context, Consumer<PushMessageReceiver> message) throws ReflectiveOperationException {
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(new Intent(ACTION).setPackage(context.getPackageName()), 0)) {
            message.accept((PushMessageReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance());
        }
    }

    /**
     * Empty here. The Xiaomi SDK's base receiver turns incoming broadcasts into callbacks such as
     * onCommandResult and onNotificationMessageClicked.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
