// Stand-in for the vendor home SDK's home manager: the user's homes in the stand-in cloud, and the
// listeners told when they change.
package com.calverex.smart.home.sdk

import com.calverex.smart.home.sdk.api.IThingHomeChangeListener
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback
import standin.cloud.Beans
import standin.cloud.Cloud

class ThingHomeManager {
    val listeners = ArrayList<IThingHomeChangeListener>()

    fun queryHomeList(callback: IThingGetHomeListCallback) {
        ThingHomeSdk.getUserInstance().session(callback::onError) ?: return
        callback.onSuccess(Cloud.myHomes().map { Beans.home(it) }.toMutableList())
    }

    fun registerThingHomeChangeListener(listener: IThingHomeChangeListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun unRegisterThingHomeChangeListener(listener: IThingHomeChangeListener) {
        listeners.remove(listener)
    }
}
