// Stand-in for the vendor SDK's home detail callback.
package com.calverex.smart.home.sdk.callback;

public interface IThingHomeResultCallback {
    void onSuccess(com.calverex.smart.home.sdk.bean.HomeBean bean);

    void onError(String errorCode, String errorMsg);
}
