// Stand-in for the vendor home SDK's user part: accounts, codes and sessions in the stand-in cloud.
package com.calverex.smart.home.sdk

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.user.api.IBooleanCallback
import com.calverex.smart.android.user.api.IGetQRDeviceInfoCallBack
import com.calverex.smart.android.user.api.ILoginCallback
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.android.user.api.IQurryDomainCallback
import com.calverex.smart.android.user.api.IReNickNameCallback
import com.calverex.smart.android.user.api.IRegisterCallback
import com.calverex.smart.android.user.api.IResetPasswordCallback
import com.calverex.smart.android.user.api.IWhiteListCallback
import com.calverex.smart.android.user.bean.QRDeviceInfoBean
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.android.user.bean.WhiteList
import com.calverex.smart.interior.callback.ILogoutSuccessListener
import com.calverex.smart.sdk.api.IResultCallback
import standin.cloud.Beans
import standin.cloud.Cloud
import java.io.File

class ThingUserManager {
    /** The session this phone keeps; the cloud may have ended it (Cloud.sessionUid). */
    var localUid: String? = null

    val isLogin: Boolean
        get() = localUid != null

    val user: User?
        get() = Cloud.users().map { it as JSONObject }.firstOrNull { it.getString("uid") == localUid }?.let { Beans.user(it) }

    /** The logged-in account; when the cloud no longer has the phone's session, the SDK's need-login listener is told. */
    internal fun session(onError: (String, String) -> Unit): JSONObject? =
        Cloud.user()?.takeIf { localUid == Cloud.sessionUid } ?: run {
            if (localUid != null) {
                localUid = null
                ThingHomeSdk.needLogin()
            }
            onError(SESSION_INVALID, "session is invalid, please log in")
            null
        }

    private fun startSession(account: JSONObject): User {
        Cloud.sessionUid = account.getString("uid")
        localUid = Cloud.sessionUid
        return Beans.user(account)
    }

    fun loginWithPhonePassword(countryCode: String, phone: String, passwd: String, callback: ILoginCallback) {
        val account = Cloud.findUser(countryCode, phone)
        when {
            account == null -> callback.onError("USER_NOT_EXISTS", "account does not exist")
            account.getString("password") != passwd -> callback.onError("USER_PASSWD_WRONG", "wrong password")
            else -> callback.onSuccess(startSession(account))
        }
    }

    fun logout(callback: ILogoutCallback) {
        session(callback::onError) ?: return
        Cloud.sessionUid = null
        localUid = null
        logoutListeners.forEach { it.logoutSuccess() }
        callback.onSuccess()
    }

    /** type: 1 register, 2 login, 3 reset password */
    fun sendVerifyCodeWithUserName(userName: String, region: String, countryCode: String, type: Int, callback: IResultCallback) {
        val exists = Cloud.findUser(countryCode, userName) != null
        when {
            countryCode !in Cloud.state.getString("whiteList").orEmpty().split(",") -> callback.onError("COUNTRY_CODE_NOT_SUPPORTED", "no SMS codes for +$countryCode")
            type == 1 && exists -> callback.onError("USER_NAME_IS_EXIST", "account already exists")
            type != 1 && !exists -> callback.onError("USER_NOT_EXISTS", "account does not exist")
            else -> {
                Cloud.sendCode(countryCode, userName, type)
                callback.onSuccess()
            }
        }
    }

    fun checkCodeWithUserName(userName: String, region: String, countryCode: String, code: String, type: Int, callback: IResultCallback) {
        if (Cloud.checkCode(countryCode, userName, type, code)) callback.onSuccess()
        else callback.onError("ILLEGAL_CODE", "wrong or expired verification code")
    }

    fun registerAccountWithPhone(countryCode: String, phone: String, passwd: String, code: String, callback: IRegisterCallback) {
        when {
            Cloud.findUser(countryCode, phone) != null -> callback.onError("USER_NAME_IS_EXIST", "account already exists")
            !Cloud.checkCode(countryCode, phone, 1, code) -> callback.onError("ILLEGAL_CODE", "wrong or expired verification code")
            else -> {
                val account = JSONObject()
                account["uid"] = "u" + Cloud.nextId()
                account["countryCode"] = countryCode
                account["mobile"] = phone
                account["password"] = passwd
                Cloud.users().add(account)
                Cloud.sentCodes.remove("$countryCode|$phone|1")
                callback.onSuccess(startSession(account))
            }
        }
    }

    fun resetPhonePassword(countryCode: String, phone: String, code: String, newPasswd: String, callback: IResetPasswordCallback) {
        val account = Cloud.findUser(countryCode, phone)
        when {
            account == null -> callback.onError("USER_NOT_EXISTS", "account does not exist")
            !Cloud.checkCode(countryCode, phone, 3, code) -> callback.onError("ILLEGAL_CODE", "wrong or expired verification code")
            else -> {
                account["password"] = newPasswd
                Cloud.sentCodes.remove("$countryCode|$phone|3")
                callback.onSuccess()
            }
        }
    }

    fun getWhiteListWhoCanSendMobileCodeSuccess(callback: IWhiteListCallback) {
        callback.onSuccess(WhiteList().apply { countryCodes = Cloud.state.getString("whiteList") })
    }

    fun queryAllBizDomains(callback: IQurryDomainCallback) {
        val domains = Cloud.state.getJSONObject("domains")
        if (domains == null) callback.onError("DOMAIN_NOT_FOUND", "no domains") else callback.onSuccess(domains.toJSONString())
    }

    fun uploadUserAvatar(file: File, callback: IBooleanCallback) {
        val account = session(callback::onError) ?: return
        if (!file.isFile) {
            callback.onError("FILE_NOT_FOUND", "no such file: $file")
        } else {
            account["headPic"] = file.toURI().toString()
            callback.onSuccess()
        }
    }

    fun updateNickName(nickName: String, callback: IReNickNameCallback) {
        val account = session(callback::onError) ?: return
        account["nickName"] = nickName
        callback.onSuccess()
    }

    fun updateUserInfo(callback: IResultCallback) {
        session(callback::onError) ?: return
        callback.onSuccess()
    }

    /** QR login: the token names the app that asks for the login (data file "qrTokens"). */
    fun getQRDeviceAppInfo(countryCode: String, token: String, callback: IGetQRDeviceInfoCallBack) {
        val app = Cloud.state.getJSONObject("qrTokens")?.getJSONObject(token)
        if (app == null) callback.onError("QR_TOKEN_INVALID", "unknown or expired QR code")
        else callback.onSuccess(QRDeviceInfoBean().apply { applicationName = app.getString("applicationName") })
    }

    fun QRcodeAuth(countryCode: String, homeId: Long, token: String, callback: IBooleanCallback) {
        val account = session(callback::onError) ?: return
        val app = Cloud.state.getJSONObject("qrTokens")?.getJSONObject(token)
        if (app == null) {
            callback.onError("QR_TOKEN_INVALID", "unknown or expired QR code")
        } else {
            app["authorizedUid"] = account.getString("uid")
            app["homeId"] = homeId
            callback.onSuccess()
        }
    }

    companion object {
        const val SESSION_INVALID = "USER_SESSION_INVALID"
    }

    /** Told after each logout (the user listener plugin). */
    val logoutListeners = ArrayList<ILogoutSuccessListener>()
}
