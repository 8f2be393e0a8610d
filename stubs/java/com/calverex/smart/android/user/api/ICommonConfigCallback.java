// Stand-in for the vendor user SDK's common-config callback: callers take the config bean or its
// help URL.
package com.calverex.smart.android.user.api;

import com.calverex.smart.android.user.bean.CommonConfigBean;

public interface ICommonConfigCallback {
    default void onSuccess(CommonConfigBean configBean) {}

    default void onSuccess(String url) {}

    void onError(String code, String error);
}
