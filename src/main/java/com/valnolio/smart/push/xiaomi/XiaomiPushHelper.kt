/*
 * Implements IFacturyPush on the MiPush client. initPush only starts registration with appId and
 * appKey. The resulting id reaches MessageReceiver.onCommandResult rather than this class, so
 * tokenValue stays null until setToken is called. sendToken2Tuya passes that value to ThingHomeSdk
 * under the type "mi". Aliases map directly to MiPush aliases with the given category. A click is
 * handled by reading a deep link from the message's mi_link extra and opening it as a rewritten
 * dpdoorsmart URI.
 */
package com.valnolio.smart.push.xiaomi

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.valnolio.smart.DpinApplication
import com.valnolio.smart.push.IFacturyPush
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushMessage

class XiaomiPushHelper: IFacturyPush {
    private val tag = "mi_push"

    private val appId = "YOUR_MI_APP_ID"
    private val appKey = "YOUR_MI_APP_KEY"

    private var tokenValue: String? = null

    override fun getToken(): String? {
        return tokenValue
    }

    override fun setToken(value: String?) {
        tokenValue = value
    }


    override fun initPush(context: Context) {
        MiPushClient.registerPush(context, appId, appKey);
    }

    override fun sendToken2Tuya() {
        ThingHomeSdk.getPushInstance().registerDevice(getToken(), "mi", object : IResultCallback {
            override fun onError(code: String, error: String) {
                Log.e(tag, "register device error: $code  $error")
            }

            override fun onSuccess() {
                Log.d(tag, "register device success");
            }
        })
    }

    override fun setAlias(context: Context, category: String, alias: String) {
        MiPushClient.setAlias(context, alias, category)
    }

    override fun deleteAlias(context: Context, category: String, alias: String) {
        MiPushClient.unsetAlias(context, alias, category)
    }

    /**
     * Empty: clicks are handled only through the (Context, Any) overload below.
     */
    override fun handleTuyaMessageClicked(activity: Activity, intent: Intent) {

    }

    override fun handleTuyaMessageClicked(context: Context, message: Any) {
        // Values that are not a MiPushMessage, and messages without a non-empty mi_link extra, are
        // ignored.
        val message = message as? MiPushMessage
        if (message != null) {
            Log.d(tag, "handleTuyaMessageClicked: ${message}")
            val value = message.extra?.get("mi_link")
            if (!value.isNullOrEmpty()) {
                Log.d(tag, "mi_link: $value")
                val intentUri: Uri = Uri.parse(value)
                if (intentUri.getScheme() == "tuya" || intentUri.scheme == "thing"
                    || intentUri.getScheme() == "thingSmart" || intentUri.getScheme() == "tuyaSmart") {
                    if (intentUri.getQueryParameterNames().contains("link")) {
                        var scanUri: Uri = Uri.parse(intentUri.getQueryParameter("link"))
                        scanUri =
                            scanUri.buildUpon().scheme("dpdoorsmart").path(scanUri.authority).authority("com.valnolio.smart")
                                .build()
                        // If the app is running, the URI is opened from the latest activity and an
                        // ActivityNotFoundException is swallowed. Otherwise the package is
                        // launched with the URI as data and FLAG_ACTIVITY_NEW_TASK, which a
                        // non-Activity context needs.
                        if (DpinApplication.instance?.hasMainActivity() == true) {
                            val intent = Intent(Intent.ACTION_VIEW, scanUri)
                            try {
                                DpinApplication.instance?.lastActivity()?.startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                e.printStackTrace()
                            }
                        } else {
                            val intent= context.packageManager.getLaunchIntentForPackage("com.valnolio.smart")?.apply {
                                data = scanUri
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            context.startActivity(intent)
                        }
                    }
                }
            }
        }
    }

}
