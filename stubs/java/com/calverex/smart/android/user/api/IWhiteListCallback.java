// Stand-in for the vendor SDK's white-list callback.
package com.calverex.smart.android.user.api;

public interface IWhiteListCallback {
    void onSuccess(com.calverex.smart.android.user.bean.WhiteList whiteList);

    void onError(String code, String error);
}
