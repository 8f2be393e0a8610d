// Stand-in for the mini-app container's answer helper: hands a plugin's result or error to a callback as JSON.
package com.calverex.android.universal.base;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;

import java.util.HashMap;

public class TUNIResultUtil {
    public static void success(ITUNIChannelCallback<?> callback) {
        success(callback, null);
    }

    public static void success(ITUNIChannelCallback<?> callback, Object data) {
        ThingPluginResult<Object> result = new ThingPluginResult<>();
        result.data = data;
        send(callback, result);
    }

    public static void error(ITUNIChannelCallback<?> callback, TUNIPluginError error) {
        error(callback, error, error.msg);
    }

    public static void error(ITUNIChannelCallback<?> callback, TUNIPluginError error, String msg) {
        send(callback, failure(error, msg));
    }

    public static void error(ITUNIChannelCallback<?> callback, TUNIPluginError error, String code, String msg) {
        ThingPluginResult<Object> result = failure(error, error.msg);
        result.innerError = new HashMap<>();
        result.innerError.put("errorCode", code);
        result.innerError.put("errorMsg", msg);
        send(callback, result);
    }

    private static ThingPluginResult<Object> failure(TUNIPluginError error, String msg) {
        ThingPluginResult<Object> result = new ThingPluginResult<>();
        result.errorCode = error.code;
        result.errorMsg = msg;
        return result;
    }

    /** A callback the caller did not give gets nothing. */
    private static void send(ITUNIChannelCallback<?> callback, ThingPluginResult<Object> result) {
        if (callback != null) callback.invoke(JSON.toJSONString(result));
    }
}
