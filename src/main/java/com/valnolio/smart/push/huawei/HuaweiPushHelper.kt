/*
 * Fetches a push token from the HMS instance-id service, caches it and reports it to PushHelper,
 * and turns a clicked HMS notification into an in-app deep link. initPush caches and forwards the
 * token from a background thread, and sendToken2Tuya later registers the cached value with the
 * ThingHomeSdk push instance. The click handler decodes the hw_link extra, takes the nested link
 * out of a recognised scheme, rewrites it to the dpdoorsmart scheme and opens it.
 */
package com.valnolio.smart.push.huawei

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.util.Log

import com.valnolio.smart.DpinApplication
import com.valnolio.smart.push.IFacturyPush
import com.valnolio.smart.push.PushHelper
import com.huawei.hms.aaid.HmsInstanceId
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback

class HuaweiPushHelper : IFacturyPush {
    internal val appId = "YOUR_HUAWEI_APP_ID"
    internal val tag = "huawei_push"

    /**
     * Stays null until initPush's thread finishes or setToken is called.
     */
    private var _token: String? = null

    override fun getToken(): String? {
        return _token
    }

    override fun setToken(value: String?) {
        _token = value
    }


    /**
     * Returns at once, so getToken() right after this call may still be null.
     */
    override fun initPush(context: Context) {
        /**
         * 子线程获取deviceToken
         */
        object : Thread() {
            override fun run() {
                // A failed token request (no network, no push service) leaves the token unset.
                val aaid = try {
                    HmsInstanceId.getInstance(context).getToken(appId, "HCM")
                } catch (e: Exception) {
                    Log.e(tag, "get token failed:$e")
                    return
                }
                Log.i(tag, "get token:" + getToken());

                // 判断token是否为空
                setToken(aaid)
                // An empty token is stored but not forwarded to PushHelper.
                if (aaid.length>0){
                    PushHelper.onTokenResult(aaid)
                }
            }
        }.start()

    }
    override fun deleteAlias(context: Context, category: String, alias: String) {
    }

    override fun setAlias(context: Context, category: String, alias: String) {
    }

    /**
     * Registers the value cached at call time, null if no token has arrived; success and failure
     * are both ignored.
     */
    override fun sendToken2Tuya() {
        ThingHomeSdk.getPushInstance().registerDevice(getToken(), "huawei", object : IResultCallback{
            override fun onError(code: String?, error: String?) {
            }

            override fun onSuccess() {
            }

        })
    }

    override fun handleTuyaMessageClicked(context: Context, message: Any) {
    }

    override fun handleTuyaMessageClicked(activity: Activity, intent: Intent) {
        // "hw_link" carries Base64 text, which decodes to the link as a URI string.
        val message = intent.getStringExtra("hw_link")
        Log.i(tag,"huawei message:"+intent)
        if (!TextUtils.isEmpty(message)) {
            val decode = Base64.decode(message!!.toByteArray(), Base64.DEFAULT)
            val json = String(decode)
            Log.d(tag,"message:$json")
            // Fills the shared PushHelper slot only when it is still null; the new instance holds
            // no token.
            if (PushHelper.facturyPushHelperImp==null){
                PushHelper.facturyPushHelperImp = HuaweiPushHelper()
            }
            if (TextUtils.isEmpty(json)){
                return
            }
            Log.d(tag,"hw_link: $json")

            val parse = Uri.parse(json)
            // Scheme matching is exact and case-sensitive; any other scheme, or a missing link
            // parameter, ends the method with nothing started.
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
                // A live app instance reporting hasMainActivity() gets a direct ACTION_VIEW
                // intent; otherwise the package launch intent carries the link as its data.
                if (null != app && app.hasMainActivity()){
                    Log.d(tag,"22222")
                    val mainIntent = Intent(Intent.ACTION_VIEW, updatedLink)
                    // If nothing resolves the dpdoorsmart scheme, the error is logged and no
                    // screen opens.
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
