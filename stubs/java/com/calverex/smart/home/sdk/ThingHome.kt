// Stand-in for the vendor home SDK's handle of one home in the stand-in cloud.
package com.calverex.smart.home.sdk

import com.calverex.smart.home.sdk.api.IThingHome
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import standin.cloud.Beans
import standin.cloud.Cloud

class ThingHome(private val homeId: Long) : IThingHome {
    override fun getHomeBean(): HomeBean =
        Cloud.home(homeId)?.let { Beans.home(it) } ?: HomeBean().also { it.homeId = homeId }

    override fun getHomeDetail(callback: IThingHomeResultCallback) {
        val home = Cloud.myHomes().firstOrNull { it.getLongValue("homeId") == homeId }
        if (home == null) callback.onError("HOME_NOT_EXISTS", "no such home: $homeId")
        else callback.onSuccess(Beans.home(home))
    }
}
