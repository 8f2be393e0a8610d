// Stand-in for the vendor SDK's account callback.
package com.calverex.smart.android.user.api;

public interface IRegisterCallback {
    void onSuccess(com.calverex.smart.android.user.bean.User user);

    void onError(String code, String error);
}
