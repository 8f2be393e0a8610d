/*
 * Receives refreshed tokens from the HMS messaging service and passes each non-null, non-empty one
 * to PushHelper, first installing a HuaweiPushHelper there if none is set.
 */
package com.valnolio.smart.push.huawei

import android.os.Bundle
import android.util.Log

import com.valnolio.smart.push.IFacturyPush
import com.valnolio.smart.push.PushHelper
import com.huawei.hms.push.HmsMessageService

class DPHmsMessageService : HmsMessageService() {
    private val tag = "huawei_push"
    override fun onNewToken(token: String?, bundle: Bundle?) {
        super.onNewToken(token, bundle)
        Log.i(tag,"have received refresh token:$token")
        token?.apply {
            if (this.isNotEmpty()){
                // A helper created here holds no stored token; the token reaches only
                // onTokenResult.
                if (PushHelper.facturyPushHelperImp==null){
                    PushHelper.facturyPushHelperImp = HuaweiPushHelper()
                }
                PushHelper.onTokenResult(this)
            }
        }
    }
}
