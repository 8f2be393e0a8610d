// Stand-in for the mini-app container's event bus: an event from a plugin to its mini-app.
package com.calverex.android.universal.base;

import com.alibaba.fastjson.JSON;

import standin.miniapp.Container;

public class TUNIEventBus {
    public static void sendEvent(TUNIContext context, String eventName, String taskId, Object data) {
        Container.print("event " + eventName + " " + taskId + " " + JSON.toJSONString(data));
    }
}
