// Stand-in for the vendor SDK's Matter bridge: the app's way to commission a device through Play services.
package com.calverex.sdk.matter.activator;

import android.content.Context;

import com.calverex.sdk.matter.api.IMatterSupportCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.bean.ConnectDeviceBuilder;

public interface IMatterBridge {
    void connectDevice(Context context, ConnectDeviceBuilder builder, IMatterSupportCallback callback);

    void sendCommissioningError(String errorId, IResultCallback callback);

    void sendCommissioningComplete(String token, IResultCallback callback);
}
