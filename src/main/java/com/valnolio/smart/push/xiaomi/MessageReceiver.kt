/*
 * Receives MiPush callbacks. onCommandResult reacts only to a successful register command, whose
 * first argument is the registration id; it hands that id to PushHelper.onTokenResult when it is
 * non-empty. Notification clicks with both a context and a message are passed to PushHelper, after
 * a XiaomiPushHelper is installed as PushHelper.facturyPushHelperImp if none is set.
 */
package com.valnolio.smart.push.xiaomi

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.valnolio.smart.push.PushHelper
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class MessageReceiver : PushMessageReceiver() {

    private val tag = "mi_push"

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        super.onCommandResult(context, message)
        val cmd = message?.command
        val cmdArgs= if (message != null) {
            message.commandArguments
        } else {
            null
        }
        // Example: arguments ["abc"] give arg1 "abc". Null or empty arguments give null, which the
        // empty check below rejects.
        val arg1 = if (cmdArgs != null && cmdArgs.size > 0) cmdArgs.get(0) else null
        if ("register" == cmd) {
            // A resultCode of 0 means success; any other code is dropped without a log.
            if (message?.resultCode == 0L) {
                val mRegId = arg1
                Log.d(tag, "regid: $mRegId")
                if (!TextUtils.isEmpty(mRegId)) {
                    PushHelper.onTokenResult(mRegId!!)
                } else {
                    Log.e(tag, "mRegId is empty!")
                }
            }
        }
    }

    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        super.onNotificationMessageClicked(context, message)
        Log.d(tag, "onNotificationMessageClicked context:${context} message:${message}")

        if (message != null && context != null) {

            if (PushHelper.facturyPushHelperImp == null) {
                PushHelper.facturyPushHelperImp = XiaomiPushHelper()
            }

            PushHelper.handleTuyaMessageClicked(context, message)
        }
    }


}
