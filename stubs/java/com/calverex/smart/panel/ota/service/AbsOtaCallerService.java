// Stand-in for the vendor OTA bundle's service API: firmware upgrade of a device.
package com.calverex.smart.panel.ota.service;

import android.app.Activity;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsOtaCallerService extends MicroService {
    public abstract boolean isSupportUpgrade(String devId);

    public abstract void goFirmwareUpgrade(Activity activity, String devId);
}
