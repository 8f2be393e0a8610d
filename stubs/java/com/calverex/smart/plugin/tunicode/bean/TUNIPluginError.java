// Stand-in for the plugin kit's error list: each error's code and message.
package com.calverex.smart.plugin.tunicode.bean;

public enum TUNIPluginError {
    UNDEFINED_MODULE(9001, "undefined module"),
    METHOD_UNKNOWN(9002, "method unknown or failed"),
    LACK_OF_PARAM(9003, "a parameter is missing"),
    APP_NO_PERMISSION_ERROR(9004, "the app has no permission"),
    ACTIVITY_IS_INVALID(9005, "the page is gone"),
    UNDEFINED_SCOPE_PERMISSION_ERROR(9006, "undefined scope"),
    NETWORK_REQUEST_ERROR(9007, "network request failed"),
    INTERNAL_ERROR(9008, "internal error");

    public final int code;
    public final String msg;

    TUNIPluginError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
