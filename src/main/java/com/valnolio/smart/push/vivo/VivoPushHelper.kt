/*
 * Implements IFacturyPush on top of the vivo push client. initPush initializes and turns on push,
 * then asks for the registration id, stores it with setToken and reports it to
 * PushHelper.onTokenResult. sendToken2Tuya sends the stored token to ThingHomeSdk under the type
 * "vivo", so it passes null until that id has arrived. Aliases are mapped to vivo topics. A
 * clicked notification's skipContent is parsed as a deep link; when it carries a link parameter,
 * it is rewritten into a dpdoorsmart URI and opened in the running app or by launching it.
 */
package com.valnolio.smart.push.vivo

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.valnolio.smart.DpinApplication
import com.valnolio.smart.push.IFacturyPush
import com.valnolio.smart.push.PushHelper
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.vivo.push.PushConfig
import com.vivo.push.listener.IPushQueryActionListener
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.util.VivoPushException

class VivoPushHelper: IFacturyPush {
    val tag = "vivo_push"

    /**
     * Holds the registration id. It stays null until setToken is called, which initPush does after
     * a successful getRegId.
     */
    private var tokenValue: String? = null

    override fun getToken(): String? {
        return tokenValue
    }

    override fun setToken(value: String?) {
        tokenValue = value
    }

    override fun initPush(context: Context) {
        // setting param
        try {
            // The privacy agreement is always passed as true. An initialization failure is only
            // printed, and turnOnPush below still runs.
            val pushConfig = PushConfig.Builder()
                    .agreePrivacyStatement(true)
                    .build()
            PushClient.getInstance(context).initialize(pushConfig)

        } catch (e: VivoPushException) {
            e.printStackTrace()
        }

        PushClient.getInstance(context).turnOnPush(object : IPushActionListener{
            override fun onStateChanged(state: Int) {
                // Only state 0 is treated as success. Any other state leaves the token unset and
                // is not logged.
                if (state == 0) {
                    PushClient.getInstance(context).getRegId(object : IPushQueryActionListener {
                        override fun onSuccess(regId: String?) {
                            // A null regId is logged but neither stored nor reported.
                            if (regId != null) {
                                setToken(regId)
                                PushHelper.onTokenResult(regId)
                            }
                            Log.d(tag,"vivo regId:$regId")

                        }

                        override fun onFail(code: Int?) {
                            Log.e(tag,"getRegId fail: $code")
                        }
                    })
                }
            }
        })
    }

    override fun sendToken2Tuya() {
        ThingHomeSdk.getPushInstance()
            .registerDevice(getToken(), "vivo", object : IResultCallback {
                override fun onError(code: String, error: String) {
                    Log.e(tag, "register device error: $code  $error")
                }

                override fun onSuccess() {
                    Log.d(tag, "register device success")
                }
            })
    }

    /**
     * The category argument is unused here. The alias becomes a vivo topic and the result state is
     * ignored, the same as in deleteAlias.
     */
    override fun setAlias(context: Context, category: String, alias: String) {
        PushClient.getInstance(context).setTopic(alias, object: IPushActionListener{
            override fun onStateChanged(state: Int) {
            }
        })
    }

    override fun deleteAlias(context: Context, category: String, alias: String) {
        PushClient.getInstance(context).delTopic(alias, object: IPushActionListener{
            override fun onStateChanged(state: Int) {
            }
        })
    }

    override fun handleTuyaMessageClicked(context: Context, message: Any) {
            // Messages of any other type are ignored without a log.
            val message = message as? UPSNotificationMessage
            if (message != null) {
                Log.d(tag, "onNotificationMessageClicked:${message}")
                val value = message.skipContent
                if (!TextUtils.isEmpty(value)) {
                    Log.d(tag, "vivo_link: $value")
                    val intentUri: Uri = Uri.parse(value)
                    // The scheme check is exact string equality, so for example "Thing" is not
                    // accepted.
                    if (intentUri.scheme == "tuya"|| intentUri.scheme == "thing"
                        || intentUri.scheme == "thingSmart" || intentUri.scheme == "tuyaSmart") {
                        if (intentUri.queryParameterNames.contains("link")) {
                            var scanUri: Uri = Uri.parse(intentUri.getQueryParameter("link"))
                            scanUri =
                                scanUri.buildUpon().scheme("dpdoorsmart")
                                    .path(scanUri.authority)
                                    .authority("com.valnolio.smart")
                                    .build()
                            // When the main activity is alive, the URI is opened from the most
                            // recent activity. If lastActivity() returns null, nothing is started.
                            if (DpinApplication.instance?.hasMainActivity() == true) {
                                val intent = Intent(Intent.ACTION_VIEW, scanUri)
                                try {
                                    DpinApplication.instance?.lastActivity()?.startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    e.printStackTrace()
                                }
                            } else {
                                // Otherwise the app is started from its launcher intent with the
                                // URI as data. FLAG_ACTIVITY_NEW_TASK is needed because context
                                // may not be an Activity.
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

    /**
     * This overload only logs the intent; no navigation happens through it.
     */
    override fun handleTuyaMessageClicked(activity: Activity, intent: Intent) {
        intent.getStringExtra("vivo_push_messageId")

        Log.d(tag, "handleTuyaMessageClicked:${intent}")

    }
}
