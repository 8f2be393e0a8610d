/*
 * Pairs the success and fail callbacks of a pending permission request, so either can be answered
 * once its result comes.
 */
package com.calverex.smart.plugin.tuniauthorizemanager.bean;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;

/**
 * The callbacks of a permission request waiting for its result.
 */
public class CallbackBean {
    public ITUNIChannelCallback<ThingPluginResult> success;
    public ITUNIChannelCallback<ThingPluginResult> fail;
}
