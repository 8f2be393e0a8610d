// Stand-in for the activator core kit's pairing part: pairing tokens issued by the stand-in cloud.
package com.calverex.smart.activator.core.kit

import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IThingActivatorGetToken
import standin.cloud.Activator

object ThingActivatorDeviceCoreKit {
    @JvmStatic
    fun getActivatorInstance() = ActivatorInstance

    object ActivatorInstance {
        /** A pairing token for the space (home) of the logged-in user. */
        fun getActivatorToken(spaceId: Long, callback: IThingActivatorGetToken) {
            ThingHomeSdk.getUserInstance().session(callback::onFailure) ?: return
            Activator.token(spaceId)?.let(callback::onSuccess) ?: callback.onFailure("HOME_NOT_EXISTS", "no such home: $spaceId")
        }
    }
}
