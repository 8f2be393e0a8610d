// Stand-in for the vendor SDK's request callback.
package com.calverex.smart.sdk.api;

public interface IRequestCallback {
    void onSuccess(Object result);

    void onFailure(String code, String msg);
}
