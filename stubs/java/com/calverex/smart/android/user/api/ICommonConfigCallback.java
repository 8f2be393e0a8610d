// Stand-in for the vendor user SDK's common-config callback: callers take the config bean.
package com.calverex.smart.android.user.api;

import com.calverex.smart.android.user.bean.CommonConfigBean;

public interface ICommonConfigCallback {
    void onSuccess(CommonConfigBean configBean);

    void onError(String code, String error);
}
