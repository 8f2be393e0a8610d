/*
 * Receives vivo notification-click callbacks and passes each click that has both a context and a
 * message to PushHelper.handleTuyaMessageClicked. Before that, it installs a VivoPushHelper as
 * PushHelper.facturyPushHelperImp if none is set.
 */
package com.valnolio.smart.push.vivo

import android.content.Context
import com.valnolio.smart.push.PushHelper
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

class PushMessageReceiverImpl : OpenClientPushMessageReceiver() {
    override fun onNotificationMessageClicked(context: Context?, msg: UPSNotificationMessage?) {
        super.onNotificationMessageClicked(context, msg)
        if (msg != null && context != null) {
            if (PushHelper.facturyPushHelperImp == null) {
                PushHelper.facturyPushHelperImp = VivoPushHelper()
            }
            PushHelper.handleTuyaMessageClicked(context, msg)
        }
    }

}
