// Stand-in for the vivo push SDK's receiver base: the SDK calls it when a notification is clicked.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.vivo.push.model.UPSNotificationMessage;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {
    /** The action the app's receiver declares in its manifest. */
    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE";

    /** Hands a notification click to the app's receivers, as the push SDK does. */
    public static void clicked(Context context, UPSNotificationMessage message) throws ReflectiveOperationException {
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(new Intent(ACTION).setPackage(context.getPackageName()), 0)) {
            ((OpenClientPushMessageReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onNotificationMessageClicked(context, message);
        }
    }

    /**
     * Empty here. The vivo SDK's base receiver turns the broadcasts it gets into callbacks such as
     * onNotificationMessageClicked.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }
}
