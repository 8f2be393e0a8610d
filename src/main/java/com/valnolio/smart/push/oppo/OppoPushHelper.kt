/*
 * Registers with the Heytap push service, reports the returned register id to PushHelper as the
 * token, and turns a clicked notification's custom extra into an in-app deep link. Registration is
 * callback driven: onRegister caches the id in _token and forwards it, and of the other callbacks
 * only onError does anything, logging the message. sendToken2Tuya registers the cached value with
 * the ThingHomeSdk push instance and logs the outcome. The click handler parses a plain URI
 * string, checks its scheme, extracts the nested link and opens its rewritten form.
 */
package com.valnolio.smart.push.oppo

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
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback

class OppoPushHelper : IFacturyPush {
    private val tag = "oppo_push"
    private val appKey = "YOUR_OPPO_APP_KEY"
    private val appSecret = "YOUR_OPPO_APP_SECRET"

    override fun getToken(): String? {
        return _token
    }

    override fun setToken(value: String?) {
        _token = value
    }

    private var _token:String? = null


    /**
     * init is called before register, and the register id comes back through onRegister rather
     * than as a return value.
     */
    override fun initPush(context: Context) {
        HeytapPushManager.init(context, false)
        HeytapPushManager.register(context, appKey,
            appSecret, object : ICallBackResultService {
                override fun onRegister(code: Int, registerId: String?, packageName: String?, miniPackageName: String?) {
                    Log.d(tag,"oppo regId: $registerId")
                    // Only null is filtered, so an empty id is still stored and forwarded.
                    if (registerId!=null){
                        setToken(registerId)
                        val t =getToken()
                        if(t != null)
                            PushHelper.onTokenResult(t)
                    }
                }

                override fun onUnRegister(code: Int, packageName: String?, miniPackageName: String?) {

                }

                override fun onSetPushTime(code: Int, result: String?) {

                }

                override fun onGetPushStatus(code: Int, status: Int) {


                }

                override fun onGetNotificationStatus(code: Int, status: Int) {

                }

                override fun onError(code: Int, message: String?, packageName: String?, miniPackageName: String?) {
                    Log.e(tag,"onError:$message")
                }
            })
    }


    override fun deleteAlias(context: Context, category: String, alias: String) {

    }

    override fun setAlias(context: Context, category: String, alias: String) {

    }

    /**
     * Sends whatever token is cached at call time, null before onRegister has delivered one.
     */
    override fun sendToken2Tuya() {
       ThingHomeSdk.getPushInstance().registerDevice(getToken(), "oppo", object : IResultCallback{
           override fun onError(code: String, error: String) {
               Log.e(tag,"register device error: $code  $error")
           }

           override fun onSuccess() {
               Log.d(tag,"register device success")
           }

       })
    }

    override fun handleTuyaMessageClicked(context: Context, message: Any) {
    }

    override fun handleTuyaMessageClicked(activity: Activity, intent: Intent) {
        // The custom extra is used as-is, with no Base64 decoding, and parsed directly as a URI.
        val json = intent.getStringExtra("custom")
        if (!TextUtils.isEmpty(json)) {
            Log.d(tag,"message:$json")
            // Sets the shared PushHelper slot to a token-less OppoPushHelper only when it is still
            // null.
            if (PushHelper.facturyPushHelperImp==null){
                PushHelper.facturyPushHelperImp = OppoPushHelper()
            }
            if (json.isNullOrEmpty()){
                return
            }
            Log.d(tag,"oppo_link: $json")

            val parse = Uri.parse(json)
            // Only these four scheme spellings, compared case-sensitively, lead on; a URI without
            // a link query parameter also stops below.
            if ((parse.scheme == "tuya") ||
                parse.scheme == "thing" || parse.scheme == "thingSmart" || parse.scheme == "tuyaSmart"
            ){
                val names = parse.queryParameterNames
                if (!names.contains("link")) {
                    return
                }
                val link = parse.getQueryParameter("link")
                val delink = Uri.parse(link)
                val host = delink.authority
                val updatedLink = delink.buildUpon().scheme("dpdoorsmart").path(host).authority("com.valnolio.smart").build()


                val app = DpinApplication.instance
                // When hasMainActivity() is true a direct ACTION_VIEW intent is sent; otherwise
                // the launch intent of com.valnolio.smart carries the link as its data.
                if (null != app && app.hasMainActivity()){
                    Log.d(tag,"22222")
                    val mainIntent = Intent(Intent.ACTION_VIEW, updatedLink)
                    // ActivityNotFoundException is caught only on this branch; it is logged and
                    // nothing opens.
                    try {
                        activity.startActivity(mainIntent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                        android.util.Log.e(tag,"error:$e")
                    }
                }else{
                    Log.d(tag,"111111")
                    val startMain = activity.packageManager.getLaunchIntentForPackage("com.valnolio.smart")
                    startMain?.apply {
                        this.data = updatedLink
                    }
                    activity.startActivity(startMain)
                }

            }
        }
    }
}
