// Stand-in for the vendor SDK's device plugin: the device cache.
package com.calverex.smart.interior.api;

import com.calverex.smart.sdk.bean.DeviceBean;

public interface IThingDevicePlugin {
    SmartDevice getThingSmartDeviceInstance();

    interface SmartDevice {
        DeviceBean getDev(String devId);
    }
}
