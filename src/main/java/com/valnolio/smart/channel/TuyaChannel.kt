/*
 * Bridges a Flutter MethodChannel to the home SDK (ThingHomeSdk) and to the app's shared Global
 * state, in both directions. Dart calls arrive in onMethodCall, which dispatches by method name to
 * private handlers. Each handler checks its arguments, calls Global or the SDK, and answers
 * through the Result it was given, often later from an SDK callback. In the other direction,
 * subscriptions made at construction push home, scene, login and user changes to Dart with
 * invokeMethod. Homes, devices, groups and scenes cross as JSON strings, while users and OTA
 * device lists cross as maps.
 */
package com.valnolio.smart.channel

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.valnolio.smart.DpinApplication
import com.valnolio.smart.Global
import com.valnolio.smart.LoadHomeListListener
import com.valnolio.smart.LoadHomeListener
import com.valnolio.smart.R
import com.valnolio.smart.custom.DeviceInfo
import com.valnolio.smart.custom.GroupInfo
import com.valnolio.smart.custom.HomeInfo
import com.calverex.smart.activator.plug.mesosphere.ThingDeviceActivatorManager
import com.calverex.smart.activator.plug.mesosphere.api.IThingDeviceActiveListener
import com.calverex.smart.android.user.api.IBooleanCallback
import com.calverex.smart.android.user.api.ILoginCallback
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.android.user.api.IQurryDomainCallback
import com.calverex.smart.android.user.api.IReNickNameCallback
import com.calverex.smart.android.user.api.IRegisterCallback
import com.calverex.smart.android.user.api.IResetPasswordCallback
import com.calverex.smart.android.user.api.IWhiteListCallback
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.android.user.bean.WhiteList
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.panel.ota.service.AbsOtaCallerService
import com.calverex.smart.panelcaller.api.AbsPanelCallerService
import com.calverex.smart.scene.business.api.IThingSceneBusinessService
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.sdk.api.IResultCallback
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File

/**
 * The channel is its own call handler, and the same instance is also used to send events to Dart.
 * The messenger is kept so that the per-device and per-group channels built later share the same
 * Flutter connection.
 */
class TuyaChannel(private val context: Activity, private val messenger: BinaryMessenger): MethodChannel(messenger, "com.dpin.launcher/tuya_global"), MethodChannel.MethodCallHandler {
    private val channelsDevice = HashMap<String, TuyaDeviceItemChannel>()
    init {
        // This registration has to happen before Dart can call in; without it, every call on this
        // channel would go unanswered by this class.
        super.setMethodCallHandler(this)

        // Each subscription turns a change in Global's observables into a call to Dart. Home and
        // scene changes always send the current value. A login change is forwarded only when it
        // becomes false, and a true value sends nothing.
        Global.curHomeDetailsObservable.subscribe {
            onCurHomeChange()
        }
        Global.sceneListObservable.subscribe {
            onSceneListChanged()
        }
        Global.isLoginObservable.subscribe {
            if (!it) {
                logoutNotify()
            }
        }
        Global.userObservable.subscribe {
            notifyTyUserInfoChange()
        }
    }

    private fun logoutNotify() {
        // The event name is the same string as the "tyLogout" call Dart can make into
        // onMethodCall, but here it flows from native to Dart with no arguments.
        invokeMethod("tyLogout", null)
    }

    fun notifySceneRefresh() {
        invokeMethod("sceneShouldRefresh", null)
    }

    fun notifyDeviceRefresh() {
        invokeMethod("deviceShouldRefresh", null)
    }

    fun notifyTyUserInfoChange() {
        // When no user is cached, nothing is sent. This avoids pushing a null map for a change
        // that cleared the user.
        val user = Global.userObservable.value ?: return
        invokeMethod("tyUserInfoChange", user.toMap())
    }

    private fun afterAgreement(result: Result) {
        // The two initialisers run in this order, and the null reply is sent only after both
        // return. If DpinApplication.instance is null, the safe call skips only the first step,
        // and Global.initAfterAgree still runs.
        DpinApplication.instance?.initAfterAgreement()
        Global.initAfterAgree()
        result.success(null)
    }

    private fun onCurHomeChange() {
        val value = Global.curHomeDetailsObservable.value
        // A missing home detail and a detail whose homeId is 0 both end up here as 0. Under the
        // rule below, both are therefore sent to Dart as null.
        val homeId = value?.homeId ?: 0L
        // A home id of 0 is reported as no home
        val home = if(homeId == 0L) null else value
        // A present home is sent as the JSON string built by HomeInfo, which is the same shape
        // getCurHome and refreshCurHomeDetails return.
        invokeMethod("onCurHomeChange", if(home == null) null else HomeInfo(home).toJSONString())
    }

    private fun onSceneListChanged() {
        val sceneList = Global.sceneListObservable.value
        // The cached list is serialised as it is, with no empty-list fallback, unlike getAllScene.
        invokeMethod("onSceneListChanged", JSON.toJSONString(sceneList))
    }

    /**
     * Handlers answer through the same Result, and most successful SDK paths answer from a
     * callback rather than before returning. The three SMS entries share one handler and differ
     * only in the type code they pass: 1 for register, 2 for login and 3 for reset. Only the reset
     * flow has a code-check entry.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        // A method name not listed here is answered as not implemented, so a new Dart call must be
        // added to this when to be handled.
        when(call.method) {
            "tyLogin" -> tyLogin(call, result)
            "tyRegister" -> tyRegister(call, result)
            "tyResetPwd" -> tyResetPwd(call, result)
            "tyLogout" -> tyLogout(result)
            "getTyAvailableCallingCode" -> getTyAvailableCallingCode(call, result)
            "sendTySmsRegister" -> sendTySms(call, result, 1)
            "sendTySmsResetPwd" -> sendTySms(call, result, 3)
            "sendTySmsLogin" -> sendTySms(call, result, 2)
            "checkTySmsResetPwd" -> checkSmsCode(call, result, 3)
            "startListen" -> startListenDevice(call, result)
            "stopListen" -> stopListenDevice(call, result)
            "startListenGroup" -> startListenGroup(call, result)
            "stopListenGroup" -> stopListenGroup(call, result)
            "isTyLogin" -> isTyLogin(result)
            "refreshHome" -> refreshHome(result)
            "refreshAllScene" -> refreshAllScene(result)
            "getDevices" -> getDevices(call, result)
            "getGroups" -> getGroups(call, result)
            "getCurHome" -> getCurHome(result)
            "getIsFirstLoadHome" -> getIsFirstLoadHome(result)
            "getAllScene" -> getAllScene(result)
            "executeSceneWithIndex" -> executeSceneWithIndex(call, result)
            "executeSceneWithId" -> executeSceneWithId(call, result)
            "setCurHomeAndRefreshByIndex" -> setCurHomeAndRefreshByIndex(call, result)
            "getUserInfo" -> getUserInfo(result)
            "openTuyaFamilyManager" -> openTuyaFamilyManager(result)
            "openTuyaRoomManager" -> openTuyaRoomManager(result)
            "openTuyaScene" -> openTuyaScene(result)
            "openEditTuyaScene" -> openEditTuyaScene(call, result)
            "openAddTuyaScene" -> openAddTuyaScene(result)
            "openTuyaMessageCenter" -> openTuyaMessageCenter(result)
            "openTuyaHelpCenter" -> openTuyaHelpCenter(result)
            "afterAgreement" -> afterAgreement(result)
            "openTuyaDeviceActiveAction" -> openTuyaDeviceActiveAction(result)
            "openTuyaDeviceControlPannel" -> openTuyaDeviceControlPannel(call, result)
            "openTuyaGroupControlPannel" -> openTuyaGroupControlPannel(call, result)
            "updateTyUserNickName" -> updateTyUserNickName(call, result)
            "updateTyUserAvatar" -> updateTyUserAvatar(call, result)
            "updateTyUserInfo" -> updateTyUserInfo(call, result)
            "refreshCurHomeDetails" -> refreshCurHomeDetails(result)
            "getDeviceIsOTASupport" -> getDeviceIsOTASupport(result)
            "goOTAUpgrade" -> goOTAUpgrade(call, result)
            "enableAutomation" -> enableAutomation(call, result)
            "reorderScenes" -> reorderScenes(call, result)
            else -> result.notImplemented()
        }
    }

    private fun tyLogin(call: MethodCall, result: Result) {
        // The arguments are checked in the order name, pwd, callingCode. The first missing one
        // ends the call with errorParams, and nothing is sent to the server.
        val name = call.argument<String>("name")
        if(name == null) {
            errorParams(result)
            return
        }
        val pwd = call.argument<String>("pwd")
        if(pwd == null) {
            errorParams(result)
            return
        }
        val callingCode = call.argument<String>("callingCode")
        if(callingCode == null) {
            errorParams(result)
            return
        }
        // Login goes through Global rather than straight to the SDK. Global therefore sees the
        // login, and the reply carries the user as a map, or null if the SDK returns no user.
        Global.login(name, pwd, callingCode, object: ILoginCallback {
            override fun onSuccess(user: User?) {
                result.success(user?.toMap())
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                // The SDK's code and message may be null. defaultCode and defaultError are applied
                // so that result.error always gets a value from them.
                result.error(errorCode.defaultCode(), errorMessage.defaultError(), null)
            }
        })
    }

    private fun tyLogout(result: Result) {
        Global.logout(object: ILogoutCallback {
            override fun onSuccess() {
                result.success(null)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                result.error(errorCode.defaultCode(), errorMessage.defaultError(), null)
            }
        })
    }

    // type: 1 register, 2 login, 3 reset password
    private fun sendTySms(call: MethodCall, result: Result, type: Int) {
        // The argument checks run in the same order as in the other account calls, and a missing
        // name or callingCode sends nothing.
        val name = call.argument<String>("name")
        if(name == null) {
            errorParams(result)
            return
        }
        val callingCode = call.argument<String>("callingCode")
        if(callingCode == null) {
            errorParams(result)
            return
        }
        // The account name is passed in the first position and the calling code in the third. The
        // type argument from onMethodCall picks which flow the code is sent for.
        ThingHomeSdk.getUserInstance()
            .sendVerifyCodeWithUserName(
                name,
                "",
                callingCode,
                type,
                object : IResultCallback {
                    override fun onError(errorCode: String?, errorMessage: String?) {
                        result.error(errorCode.defaultCode(), errorMessage.defaultError(), null)
                    }

                    override fun onSuccess() {
                        result.success(null)
                    }
                })
    }

    /**
     * This mirrors sendTySms but also needs the received "code". The type must match the one used
     * when the code was sent; onMethodCall uses 3 for both reset steps.
     */
    private fun checkSmsCode(call: MethodCall, result: Result, type: Int) {
        val name = call.argument<String>("name")
        if(name == null) {
            errorParams(result)
            return
        }
        val code = call.argument<String>("code")
        if(code == null) {
            errorParams(result)
            return
        }
        val callingCode = call.argument<String>("callingCode")
        if(callingCode == null) {
            errorParams(result)
            return
        }
        ThingHomeSdk.getUserInstance()
            .checkCodeWithUserName(
                name,
                "",
                callingCode,
                code,
                type,
                object : IResultCallback {
                    override fun onError(errorCode: String?, errorMessage: String?) {
                        result.error(errorCode.defaultCode(), errorMessage.defaultError(), null)
                    }

                    override fun onSuccess() {
                        result.success(null)
                    }
                })
    }

    /**
     * Registration needs all four arguments. A missing name, pwd, code or callingCode is answered
     * with errorParams before any SDK call.
     */
    private fun tyRegister(call: MethodCall, result: Result) {
        val name = call.argument<String>("name")
        if(name == null) {
            errorParams(result)
            return
        }
        val pwd = call.argument<String>("pwd")
        if(pwd == null) {
            errorParams(result)
            return
        }
        val code = call.argument<String>("code")
        if(code == null) {
            errorParams(result)
            return
        }
        val callingCode = call.argument<String>("callingCode")
        if(callingCode == null) {
            errorParams(result)
            return
        }
        // The SDK takes callingCode, name, pwd, then code. Note that resetPhonePassword takes code
        // before pwd, so these two calls are not interchangeable.
        ThingHomeSdk.getUserInstance().registerAccountWithPhone(
            callingCode,
            name,
            pwd,
            code,
            object: IRegisterCallback {
                override fun onSuccess(user: User?) {
                    result.success(user?.toMap())
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    result.error(errorCode.defaultCode(), errorMessage.defaultError(), null)
                }
            })
    }

    private fun tyResetPwd(call: MethodCall, result: Result) {
        val name = call.argument<String>("name")
        if(name == null) {
            errorParams(result)
            return
        }
        val pwd = call.argument<String>("pwd")
        if(pwd == null) {
            errorParams(result)
            return
        }
        val code = call.argument<String>("code")
        if(code == null) {
            errorParams(result)
            return
        }
        val callingCode = call.argument<String>("callingCode")
        if(callingCode == null) {
            errorParams(result)
            return
        }
        // The order here is callingCode, name, code, pwd, with the verification code ahead of the
        // new password.
        ThingHomeSdk.getUserInstance().resetPhonePassword(
            callingCode,
            name,
            code,
            pwd,
            object: IResetPasswordCallback {
                override fun onSuccess() {
                    result.success(null)
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    // Reset failures go through the shared error helper instead of the defaultCode
                    // and defaultError pair used by login and register.
                    error(result, errorCode, errorMessage)
                }
            }
        )
    }

    private fun getIsFirstLoadHome(result: Result) {
        // Until Global has recorded a value, the flag is reported as false.
        result.success(Global.loadedHomeObservable.value ?: false)
    }

    private fun refreshHome(result: Result) {
        Global.loadHome(
            object : LoadHomeListListener {
                override fun loadSuccess(home: List<HomeBean>?) {
                    // A null home list becomes an empty list, so Dart always gets a JSON array
                    // string. For example, no homes yields "[]".
                    var info = home?.map { HomeInfo(it) }
                    if(info == null) info = listOf()
                    result.success(JSONObject.toJSONString(info))
                }

                override fun loadError(errorMsg: String) {
                    // A load failure reaches Dart with no SDK code, only the listener's message.
                    result.error("", errorMsg, null)
                }
            })
    }

    private fun refreshCurHomeDetails(result: Result) {
        // The reply is the freshly loaded detail as a HomeInfo JSON string, the same shape as
        // getCurHome.
        Global.loadHomeDetails(
            object : LoadHomeListener {
                override fun loadSuccess(home: HomeBean) {
                    result.success(HomeInfo(home).toJSONString())
                }

                override fun loadError(errorMsg: String) {
                    result.error("", errorMsg, null)
                }
            })
    }

    private fun setCurHomeAndRefreshByIndex(call: MethodCall, result: Result) {
        // The home index comes as the bare argument. A missing index falls back to 0, so a call
        // with no argument selects the first home in Global's list.
        val idx: Int? = call.arguments()
        Global.setCurHomeAndRefreshByIndex(idx ?: 0, object : LoadHomeListener {
            override fun loadSuccess(home: HomeBean) {
                result.success(HomeInfo(home).toJSONString())
            }

            override fun loadError(errorMsg: String) {
                result.error("", errorMsg, null)
            }
        })
    }

    private fun getDevices(call: MethodCall, result: Result) {
        // The room id comes as the bare argument and is widened to Long, and a null id is passed
        // on to Global as null.
        val roomId: Int? = call.arguments()
        val infoList = Global.getDevices(if (roomId == null) null else roomId.toLong()).map { DeviceInfo(it) }
        result.success(JSONObject.toJSONString(infoList))
    }

    private fun getGroups(call: MethodCall, result: Result) {
        val roomId: Int? = call.arguments()
        // This follows the same room-id rule as getDevices, but wraps each entry in GroupInfo.
        val infoList = Global.getGroups(if (roomId == null) null else roomId.toLong()).map { GroupInfo(it) }
        result.success(JSONObject.toJSONString(infoList))
    }

    private fun getCurHome(result: Result) {
        val curHome = Global.curHomeDetailsObservable.value
        // The cached detail is returned as it is. Unlike onCurHomeChange, a home whose homeId is 0
        // is not turned into null here.
        if(curHome == null) result.success(null) else result.success(HomeInfo(curHome).toJSONString())
    }

    private fun startListenDevice(call: MethodCall, result: Result) {
        // The whole argument must itself be the device map. A null or non-map argument makes this
        // cast throw instead of answering errorParams.
        val info = DeviceInfo.fromMap(call.arguments as Map<String, Any>)
        val channel = TuyaDeviceItemChannel(messenger, info)
        channel.startListenDevice()
        // Dart receives the new channel's name and uses it to talk to this device's own channel.
        result.success(channel.channelName)
    }

    private fun stopListenDevice(call: MethodCall, result: Result) {
        // If the "deviceInfo" key is missing this answers errorParams without doing anything.
        val infoMap = call.argument<Map<String, Any>>("deviceInfo") ?: return errorParams(result)
        val info = DeviceInfo.fromMap(infoMap)
        // A fresh TuyaDeviceItemChannel is built from the decoded info, rather than the instance
        // created by startListenDevice being reused.
        TuyaDeviceItemChannel(messenger, info).stopListenDevice()
        result.success(null)
    }

    private fun startListenGroup(call: MethodCall, result: Result) {
        // As with devices, the group map is the bare argument here, while stopListenGroup reads it
        // from the "groupInfo" key.
        val info = GroupInfo.fromMap(call.arguments as Map<String, Any>)
        val channel = TuyaGroupItemChannel(messenger, info)
        channel.startListenGroup()
        result.success(channel.channelName)
    }

    private fun stopListenGroup(call: MethodCall, result: Result) {
        val infoMap = call.argument<Map<String, Any>>("groupInfo") ?: return errorParams(result)
        val info = GroupInfo.fromMap(infoMap)
        // A new TuyaGroupItemChannel is built from the info to stop listening, rather than the one
        // created at start being reused.
        TuyaGroupItemChannel(messenger, info).stopListenGroup()
        result.success(null)
    }

    private fun isTyLogin(result: Result) {
        // This reads the SDK's own login state directly, not Global.isLoginObservable.
        result.success(ThingHomeSdk.getUserInstance().isLogin)
    }

    private fun getUserInfo(result: Result) {
        // The user is read from the SDK twice. The non-null assertion depends on the second read
        // still matching the first check.
        if (ThingHomeSdk.getUserInstance().user != null) {
            val user = ThingHomeSdk.getUserInstance().user
            result.success(user!!.toMap())
        } else {
            unknown(result)
        }
    }

    private fun openTuyaDeviceActiveAction(result: Result) {
        // With no current home, this and the other room, message, scene and help screens answer
        // with the "0002" code and the localized no_home_error text.
        if(Global.curHome == null) {
            error(result, "0002", DpinApplication.instance?.getString(R.string.no_home_error))
        } else {
            ThingDeviceActivatorManager.startDeviceActiveAction(context)
            // Of the listener's callbacks, only onDevicesAdd acts, and it tells Dart to refresh
            // its devices.
            ThingDeviceActivatorManager.addListener(object : IThingDeviceActiveListener {
                override fun onRoomDataUpdate() {}
                override fun onDevicesAdd(devIds: MutableList<String>?) {
                    notifyDeviceRefresh()
                }

                override fun onOpenDevicePanel(devId: String?) {
                }
            })
            // The reply is sent as soon as activation starts, not when a device is added.
            result.success(null)
        }
    }

    private fun openTuyaFamilyManager(result: Result) {
        // Family management is opened without the current-home check that the other screens
        // require.
        UrlRouter.execute(UrlRouter.makeBuilder(context, "family_manage"))
        result.success(null)
    }

    private fun openTuyaRoomManager(result: Result) {
        if(Global.curHome == null) {
            error(result, "0002", DpinApplication.instance?.getString(R.string.no_home_error))
        } else {
            UrlRouter.execute(UrlRouter.makeBuilder(context, "room_manage"))
            result.success(null)
        }
    }

    private fun openTuyaMessageCenter(result: Result) {
        if(Global.curHome == null) {
            error(result, "0002", DpinApplication.instance?.getString(R.string.no_home_error))
        } else {
            UrlRouter.execute(UrlRouter.makeBuilder(context, "messageCenter"))
            result.success(null)
        }
    }

    private fun openTuyaScene(result: Result) {
        if(Global.curHome == null) {
            error(result, "0002", DpinApplication.instance?.getString(R.string.no_home_error))
        } else {
            UrlRouter.execute(
                UrlRouter.makeBuilder(context, "sceneCenter", Bundle(),
                    1000003)
            )
            result.success(null)
        }
    }

    private fun openEditTuyaScene(call: MethodCall, result: Result) {
        val id = call.arguments<String>() ?: return
        val home = Global.curHome
        if (home == null) {
            error(result, "0002", DpinApplication.instance?.getString(R.string.no_home_error))
            return
        }
        val sceneService = MicroContext.findServiceByInterface<IThingSceneBusinessService>(
            IThingSceneBusinessService::class.java.name)
        // Only the id is set on this NormalScene. The edit screen is given this bare scene,
        // together with the current home's id.
        val scene = NormalScene().apply {
            this.id = id
        }
        sceneService.editSceneBean(
                context,
                home.homeBean.homeId,
                scene,
                1000002
            )
        result.success(null)
    }

    private fun openAddTuyaScene(result: Result) {
        val home = Global.curHome
        if (home == null) {
            error(result, "0002", DpinApplication.instance?.getString(R.string.no_home_error))
            return
        }
        val sceneService = MicroContext.findServiceByInterface<IThingSceneBusinessService>(
            IThingSceneBusinessService::class.java.name)
        // Adding a scene needs only the current home id. The screen is opened with a fixed code
        // that differs from the edit call's.
        sceneService.addSceneBean(
                context,
                home.homeBean.homeId,
                1000001
            )
        result.success(null)
    }

    private fun openTuyaHelpCenter(result: Result) {
        if(Global.curHome == null) {
            error(result, "0002", DpinApplication.instance?.getString(R.string.no_home_error))
            return
        }
        // The help center opens only after the domain query succeeds. A failed query is only
        // logged, so Dart sees no error either way.
        ThingHomeSdk.getUserInstance().queryAllBizDomains(object : IQurryDomainCallback {
            override fun onSuccess(domainJson: String?) {
                UrlRouter.execute(UrlRouter.makeBuilder(context, "helpCenter"))
            }

            override fun onError(code: String?, error: String?) {
                Log.e("TuyaChannel", "error: $error")
            }
        })
        // This success reply is sent right away, before the asynchronous domain query has
        // finished.
        result.success(null)
    }

    private fun openTuyaDeviceControlPannel(call: MethodCall, result: Result) {
        val devId = call.arguments<String>() ?: return
        val absPanelCallerService: AbsPanelCallerService = MicroContext.getServiceManager().findServiceByInterface<AbsPanelCallerService>(AbsPanelCallerService::class.java.name)
        // The device id string is passed through unchanged. The panel service is looked up on
        // every call.
        absPanelCallerService.goPanelWithCheckAndTip(context, devId)
        result.success(null)
    }

    private fun openTuyaGroupControlPannel(call: MethodCall, result: Result) {
        val groupId = call.arguments<String>() ?: return
        val absPanelCallerService: AbsPanelCallerService = MicroContext.getServiceManager().findServiceByInterface<AbsPanelCallerService>(AbsPanelCallerService::class.java.name)
        // The group id arrives as a string and is parsed to Long. A non-numeric id makes toLong
        // throw NumberFormatException.
        absPanelCallerService.goPanelWithCheckAndTip(context, groupId.toLong(), true)
        result.success(null)
    }

    private fun updateTyUserAvatar(call: MethodCall, result: Result) {
        val path = call.arguments<String>()
        if(path == null) {
            errorParams(result)
            return
        }
        // The argument is a local file path, and the file is handed to the upload as given.
        val file = File(path)
        ThingHomeSdk.getUserInstance().uploadUserAvatar(file, object: IBooleanCallback {
            override fun onSuccess() {
                // After a successful upload, Global's user info is reloaded before the reply, so
                // later reads see the new avatar.
                Global.updateTyUserInfo()
                result.success(null)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                error(result, errorCode, errorMessage)
            }
        })

    }

    private fun updateTyUserNickName(call: MethodCall, result: Result) {
        val nickname = call.arguments<String>()
        if(nickname == null) {
            errorParams(result)
            return
        }
        ThingHomeSdk.getUserInstance().updateNickName(nickname, object: IReNickNameCallback {
            override fun onSuccess() {
                // As with the avatar, Global's user info is reloaded before Dart is told the
                // update succeeded.
                Global.updateTyUserInfo()
                result.success(null)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                error(result, errorCode, errorMessage)
            }
        })
    }

    private fun updateTyUserInfo(call: MethodCall, result: Result) {
        // This asks Global to reload the user and replies with no value. Any new user data reaches
        // Dart through the userObservable subscription rather than through this reply.
        Global.updateTyUserInfo(object: IResultCallback {
            override fun onError(errorCode: String?, errorMessage: String?) {
                error(result, errorCode, errorMessage)
            }

            override fun onSuccess() {
                result.success(null)
            }
        })
    }

    private fun refreshAllScene(result: Result) {
        Global.refreshAllScene(object : com.calverex.smart.scene.api.IResultCallback<List<NormalScene>> {
            override fun onError(errorCode: String?, errorMessage: String?) {
                error(result, errorCode, errorMessage)
            }

            override fun onSuccess(scenes: List<NormalScene>?) {
                // A null scene list becomes an empty array, so the reply is always a JSON array
                // string.
                result.success(JSON.toJSONString(scenes ?: arrayListOf<NormalScene>()))
            }
        })
    }

    private fun getAllScene(result: Result) {
        // Only the cached list is read, with no network call, and a missing cache is sent as an
        // empty array.
        val list = Global.sceneListObservable.value ?: listOf()
        result.success(JSON.toJSONString(list))
    }

    private fun executeSceneWithIndex(call: MethodCall, result: Result) {
        val idx: Int? = call.arguments()
        if(idx == null) {
            errorParams(result)
            return
        }
        val list = Global.sceneListObservable.value
        // The index refers to the cached scene list, which is the order getAllScene returned. For
        // example, with 3 cached scenes, index 2 runs the third scene, while 3 or -1 is answered
        // with errorParams.
        if(list == null || idx < 0 || idx >= list.size) {
            errorParams(result)
            return
        }
        val scene = list[idx]
        ThingHomeSdk.getSceneServiceInstance().executeService().executeScene(scene, object : IResultCallback {
                override fun onError(errorCode: String?, errorMessage: String?) {
                    error(result, errorCode, errorMessage)
                }

                override fun onSuccess() {
                    result.success(null)
                }
            })
    }

    private fun executeSceneWithId(call: MethodCall, result: Result) {
        val id = call.arguments<String>()
        if(id == null) {
            errorParams(result)
            return
        }
        // Only the id is filled in before the scene is executed, so nothing else from the cached
        // list is consulted.
        val scene = NormalScene().apply {
            this.id = id
        }
        ThingHomeSdk.getSceneServiceInstance().executeService().executeScene(scene, object : IResultCallback {
                override fun onError(errorCode: String?, errorMessage: String?) {
                    error(result, errorCode, errorMessage)
                }

                override fun onSuccess() {
                    result.success(null)
                }
            })
    }

    private fun getDeviceIsOTASupport(result: Result) {
        // If Global returns null, Dart gets null. Otherwise each device becomes a DeviceInfo map.
        val info = Global.getDevicesIsOTASupported()?.map { DeviceInfo(it).toMap() }
        result.success(info)
    }

    private fun goOTAUpgrade(call: MethodCall, result: Result) {
        val devId = call.arguments<String>()
        if(devId == null) {
            errorParams(result)
            return
        }
        // The OTA caller service is looked up at call time and opens the firmware upgrade screen
        // for devId. The reply does not wait for the upgrade.
        val otaService: AbsOtaCallerService = MicroContext.getServiceManager().findServiceByInterface<AbsOtaCallerService>(AbsOtaCallerService::class.java.name)
        otaService.goFirmwareUpgrade(context, devId)
        result.success(null)
    }

    private fun enableAutomation(call: MethodCall, methodResult: Result) {
        val data = call.arguments<Map<String, Any>>()
        if(data == null) {
            errorParams(methodResult)
            return
        }
        // A missing "sceneId" or "enabled" key answers errorParams. A key present with the wrong
        // type makes the cast throw instead.
        val sceneId = (data["sceneId"] ?: run{
            errorParams(methodResult)
            return
        }) as String
        val enabled = (data["enabled"] ?: run{
            errorParams(methodResult)
            return
        }) as Boolean
        // The flag picks between the SDK's enable and disable calls. Both forward the SDK's
        // Boolean to Dart as the reply.
        if(enabled) {
            ThingHomeSdk.getSceneServiceInstance().baseService().enableAutomation(sceneId, object : com.calverex.smart.scene.api.IResultCallback<Boolean> {
                override fun onSuccess(result: Boolean) {
                    methodResult.success(result)
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    error(methodResult, errorCode, errorMessage)
                }
            })
        } else {
            ThingHomeSdk.getSceneServiceInstance().baseService().disableAutomation(sceneId, object : com.calverex.smart.scene.api.IResultCallback<Boolean> {
                override fun onSuccess(result: Boolean) {
                    methodResult.success(result)
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    error(methodResult, errorCode, errorMessage)
                }
            })
        }
    }

    private fun reorderScenes(call: MethodCall, methodResult: Result) {
        val ids = call.arguments<List<String>>()
        if(ids == null) {
            errorParams(methodResult)
            return
        }
        ThingHomeSdk.getSceneServiceInstance().baseService().sortSceneList(
            Global.curHome?.homeBean?.homeId ?: 0L, ids, object : com.calverex.smart.scene.api.IResultCallback<Boolean> {
            override fun onSuccess(result: Boolean) {
                // After a successful reorder, the shared scene list is reloaded, so the
                // sceneListObservable subscription can push the new order. The reply itself
                // carries no value.
                Global.refreshAllScene()
                methodResult.success(null)
            }
            override fun onError(errorCode: String?, errorMessage: String?) {
                error(methodResult, errorCode, errorMessage)
            }
        })
    }

    private fun getTyAvailableCallingCode(call: MethodCall, methodResult: Result) {
        ThingHomeSdk.getUserInstance().getWhiteListWhoCanSendMobileCodeSuccess(object: IWhiteListCallback {
            override fun onSuccess(whiteList: WhiteList?) {
                // If the SDK returns no whitelist, the reply is null rather than an empty list.
                val codes = whiteList?.countryCodes
                methodResult.success(codes)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                error(methodResult, errorCode, errorMessage)
            }
        })
    }

    /**
     * UserInfo takes a read-only copy of selected fields of an SDK User. Every field is nullable
     * and stays null when no user is given.
     */
    class UserInfo(tuyaUser: User?) {
        val regFrom: Int? = tuyaUser?.regFrom
        val username: String? = tuyaUser?.username
        val sid: String? = tuyaUser?.sid
        val uid: String? = tuyaUser?.uid
        val service: String? = tuyaUser?.service
        val ecode: String? = tuyaUser?.ecode
        val nickName: String? = tuyaUser?.nickName
        val phoneCode: String? = tuyaUser?.phoneCode
        val partnerIdentity: String? = tuyaUser?.partnerIdentity
        val mobile: String? = tuyaUser?.mobile
        val userType: Int? = tuyaUser?.userType
        val productCount: Int? = tuyaUser?.productCount
        val email: String? = tuyaUser?.email
        val headPic: String? = tuyaUser?.headPic
        val timezoneId: String? = tuyaUser?.timezoneId

        /**
         * The no-argument constructor yields an instance with every field null.
         */
        constructor() : this(null)

        fun toMap(): Map<String, Any>? {
            // The object is serialised to JSON and parsed back, and the parsed object's inner map
            // is returned. Each property therefore appears under its Kotlin property name.
            return JSON.parseObject(JSONObject.toJSONString(this))?.innerMap
        }
    }
}
