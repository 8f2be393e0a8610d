// Stand-in for the vendor SDK's QR login app info callback.
package com.calverex.smart.android.user.api;

public interface IGetQRDeviceInfoCallBack {
    void onSuccess(com.calverex.smart.android.user.bean.QRDeviceInfoBean bean);

    void onError(String code, String error);
}
