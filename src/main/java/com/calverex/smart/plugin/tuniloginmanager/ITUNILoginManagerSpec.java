/*
 * Declares the two login operations a plugin offers: passing on a received ticket, and logging
 * out. Each answers through a separate success or error channel callback.
 */
package com.calverex.smart.plugin.tuniloginmanager;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tuniloginmanager.bean.TicketModel;

public interface ITUNILoginManagerSpec {

    void onTicketSuccess(TicketModel ticketData, ITUNIChannelCallback<ThingPluginResult<TicketModel>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void logout (ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

}
