// Stand-in for the vendor SDK's user callback.
package com.calverex.smart.android.user.api;

public interface IBooleanCallback {
    void onSuccess();

    void onError(String code, String error);
}
