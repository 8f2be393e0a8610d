// Stand-in for the mini-app container's answer to a plugin call: data, or an error code and message.
package com.calverex.android.universal.base;

import java.util.Map;

public class ThingPluginResult<T> {
    public T data;
    public Integer errorCode;
    public String errorMsg;
    /** The error under the plugin error, e.g. the server's code and message. */
    public Map<String, String> innerError;
}
