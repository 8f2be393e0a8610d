// Stand-in for the vendor home SDK's handle of one home.
package com.calverex.smart.home.sdk.api;

import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;

public interface IThingHome {
    HomeBean getHomeBean();

    void getHomeDetail(IThingHomeResultCallback callback);
}
