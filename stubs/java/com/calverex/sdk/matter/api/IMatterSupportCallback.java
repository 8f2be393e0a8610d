// Stand-in for the vendor SDK's Matter commissioning callback.
package com.calverex.sdk.matter.api;

import com.calverex.sdk.matter.bean.CommissionInfo;

public interface IMatterSupportCallback {
    void onFinish();

    void onFail(String status, String msg);

    /** Play services asks the app to commission the device onto its own fabric. */
    void onRequestAppCommission(CommissionInfo info);
}
