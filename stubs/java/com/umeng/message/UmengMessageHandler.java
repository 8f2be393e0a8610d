// Stand-in for the UMeng push SDK's message handler: builds the notification for a message.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public Notification getNotification(Context context, UMessage message) {
        Notification notification = new Notification.Builder(context, "tuya_common")
                .setContentTitle(message == null ? null : message.title)
                .setContentText(message == null ? null : message.text)
                .build();
        notification.defaults = Notification.DEFAULT_ALL;
        return notification;
    }
}
