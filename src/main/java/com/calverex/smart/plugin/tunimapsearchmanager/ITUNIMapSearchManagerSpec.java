/*
 * Declares the map search operations offered to the plugin channel. One is a keyword search
 * answering a list of addresses, and the other is a detail lookup for one address. Both answer
 * through separate success and error callbacks.
 */
package com.calverex.smart.plugin.tunimapsearchmanager;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tunimapsearchmanager.bean.AddressInfo;
import com.calverex.smart.plugin.tunimapsearchmanager.bean.AddressRequestParams;

import java.util.List;

public interface ITUNIMapSearchManagerSpec {

    void getAddressInfo(AddressInfo params, ITUNIChannelCallback<ThingPluginResult<AddressInfo>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void searchAddressList(AddressRequestParams params, ITUNIChannelCallback<ThingPluginResult<List<AddressInfo>>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

}
