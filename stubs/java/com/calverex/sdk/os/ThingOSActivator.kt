// Stand-in for the vendor OS SDK's pairing entry: refreshes pairing tokens in the stand-in cloud.
package com.calverex.sdk.os

import com.calverex.smart.sdk.api.IThingDataCallback
import standin.cloud.Activator

object ThingOSActivator {
    @JvmStatic
    fun deviceActivator() = DeviceActivator

    object DeviceActivator {
        fun refreshActivatorToken(token: String?, callback: IThingDataCallback<Boolean?>) {
            if (Activator.refresh(token)) callback.onSuccess(true) else callback.onError("TOKEN_EXPIRED", "token is unknown or expired")
        }
    }
}
