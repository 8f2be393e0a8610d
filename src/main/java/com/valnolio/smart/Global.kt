/*
 * Central app state and session flow for a smart-home SDK, held in one singleton object and
 * exposed through RxJava BehaviorSubjects that replay their latest value to each new subscriber.
 * initAfterAgree must run first: it seeds login and user state, registers a home-change listener
 * and subscribes to isLoginObservable, whose true or false values drive the login and logout side
 * effects. Login leads to loadHome, which picks a current home through setCurHome. loadHomeDetails
 * then publishes that home's details, devices and group membership and finishes with
 * refreshAllScene. Home-change callbacks re-enter the same loadHome and loadHomeDetails path.
 */
package com.valnolio.smart

import android.os.Build
import android.provider.Settings

import com.valnolio.smart.push.PushHelper
import com.valnolio.smart.utils.ThrottleHelper
import com.tencent.bugly.crashreport.CrashReport
import com.calverex.smart.android.user.api.ILoginCallback
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.api.IThingHome
import com.calverex.smart.home.sdk.api.IThingHomeChangeListener
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import com.calverex.smart.panel.ota.service.AbsOtaCallerService
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.interior.api.IAppDpParserPlugin
import com.calverex.smart.wrapper.api.ThingWrapper
import com.calverex.smart.scene.api.IResultCallback as SceneResultCallback

import io.reactivex.rxjava3.subjects.BehaviorSubject

object Global {
    /**
     * Set only after initAfterAgree has finished every step, so a second call returns at once and
     * does not register listeners or subscriptions twice.
     */
    var isInitData = false

    var isLoginObservable: BehaviorSubject<Boolean> = BehaviorSubject.create<Boolean>()

    var userObservable: BehaviorSubject<User> = BehaviorSubject.create<User>()

    /**
     * Last list returned by queryHomeList in loadHome; the index-based setters read from it, and
     * it stays unchanged when the query fails.
     */
    var homes: List<HomeBean>? = null
    /**
     * Null means no home is selected; loadHome only picks a home in that case, and loadHomeDetails
     * reloads the list instead of fetching details.
     */
    var curHome: IThingHome? = null

    var curHomeDetailsObservable: BehaviorSubject<HomeBean> = BehaviorSubject.create<HomeBean>()

    /**
     * 是否已选定当前home。
     * 1. 切换home时，置为true
     * 2. 当前home被删除时，置为false
     */
    var loadedHomeObservable = BehaviorSubject.createDefault(false)

    var deviceListObservable: BehaviorSubject<MutableList<DeviceBean>> =
        BehaviorSubject.create<MutableList<DeviceBean>>()

    var sceneListObservable: BehaviorSubject<MutableList<NormalScene>> =
        BehaviorSubject.create<MutableList<NormalScene>>()

    /**
     * Rebuilt from scratch on every successful loadHomeDetails so that it holds the devId of each
     * device in any group of the current home.
     */
    val deviceIdInGroupSets: HashSet<String> = HashSet()

    /**
     * Starts as false and becomes true at the end of initAfterAgree, so subscribers can wait until
     * the session wiring is in place.
     */
    var initObservable: BehaviorSubject<Boolean> = BehaviorSubject.createDefault<Boolean>(false)

    /**
     * 隐私授权同意后，初始化相关功能/组件
     */
    fun initAfterAgree() {
        if (isInitData) return

        DpinApplication.instance?.let {
            // 设置设备唯一标识id
            val androidID = Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID)
            CrashReport.setDeviceId(it, androidID)
            CrashReport.setDeviceModel(it, Build.MODEL) //设备型号
        }
        // Emitted before the subscription below is made; because the subject replays its latest
        // value, that subscriber runs once at once with the current login state.
        isLoginObservable.onNext(ThingHomeSdk.getUserInstance().isLogin)

        ThingHomeSdk.getUserInstance().user?.let {
            userObservable.onNext(it)
        }

        // 除登录页外的其它页面，被需要登录了。
        ThingHomeSdk.setOnNeedLoginListener {
            isLoginObservable.onNext(false) // 需要登录，说明已没有登录
        }

        val homeChangeListener = object : IThingHomeChangeListener {
            override fun onHomeInfoChanged(homeId: Long) {
                loadHomeDetails()
            }

            // Reacts only when the removed home is the current one; clearing curHome first lets
            // loadHome select the first remaining home.
            override fun onHomeRemoved(homeId: Long) {
                curHome?.getHomeBean()?.let { curHomeBean ->
                    if (curHomeBean.getHomeId() == homeId) {
                        curHome = null
                        curHomeDetailsObservable.onNext(HomeBean())
                        loadedHomeObservable.onNext(false)
                        loadHome()
                    }
                }
            }

            // Only fills an empty selection; a home added while another is current does not change
            // the choice.
            override fun onHomeAdded(homeId: Long) {
                if (curHome == null) {
                    loadHome()
                }
            }

            override fun onSharedDeviceList(sharedDeviceList: MutableList<DeviceBean>?) {

            }

            override fun onSharedGroupList(sharedGroupList: MutableList<GroupBean>?) {

            }

            override fun onServerConnectSuccess() {

            }

            override fun onHomeInvite(homeId: Long, homeName: String?) {

            }
        }
        ThingHomeSdk.getHomeManagerInstance().registerThingHomeChangeListener(homeChangeListener)

        // 初始化推送
        DpinApplication.instance?.let {
            PushHelper.initUMengPushAsync(it) {} // TODO 是否需要放在登录后。
            PushHelper.initFacturyPush(it)
        }

        // Both branches read userObservable.value, so login paths must emit the user before
        // emitting true.
        isLoginObservable.subscribe { isLogin ->
            if (isLogin) {
                try {
                    // 通知已登录
                    ThingWrapper.onLogin()
                } catch (e: Exception) {

                }

                val user = userObservable.value
                if (user != null && DpinApplication.instance != null) {
                    CrashReport.setUserId(user.mobile)
                    CrashReport.putUserData(DpinApplication.instance, "mobile", user.mobile)
                    CrashReport.putUserData(DpinApplication.instance, "countryCode", user.phoneCode)

                    // 绑定推送账户
                    PushHelper.setUserAlias(DpinApplication.instance!!, user.mobile)
                    PushHelper.sendToken2Tuya()
                }

                // The logout branch unregisters the home listener, so each login registers it again.
                ThingHomeSdk.getHomeManagerInstance().registerThingHomeChangeListener(homeChangeListener)
                // 拉取home信息
                loadHome()
            }
            else {
                ThingHomeSdk.getHomeManagerInstance()
                    .unRegisterThingHomeChangeListener(homeChangeListener)

                // Read before userObservable is reset to an empty User below, so the push alias is
                // deleted for the mobile of the user who is leaving.
                val user = userObservable.value
                if (user != null && DpinApplication.instance != null) {
                    CrashReport.setUserId("");
                    CrashReport.removeUserData(DpinApplication.instance, "mobile")
                    CrashReport.removeUserData(DpinApplication.instance, "countryCode")

                    PushHelper.deleteUserAlias(DpinApplication.instance!!, user.mobile)
                }

                ThingWrapper.onLogout(DpinApplication.instance)
                userObservable.onNext(User())
                // Only curHome is cleared here; homes, the device list and the scene list keep
                // their last values until the next load.
                curHome = null
                curHomeDetailsObservable.onNext(HomeBean()) // 就清空home的所有信息
            }
        }

        isInitData = true
        initObservable.onNext(true)
    }

    fun login(name: String, pwd: String, callingCode: String, callback: ILoginCallback) {
        var name = name
        var callingCode = callingCode
        // This one number is swapped for a fixed number and calling code before the SDK call;
        // every other input passes through unchanged.
        if (name == "13100000001") {//测试手机号
            name = "2015550123";
            callingCode = "1";
        }
        ThingHomeSdk.getUserInstance()
            .loginWithPhonePassword(
                callingCode,
                name,
                pwd,
                object : ILoginCallback {
                    override fun onSuccess(user: User?) {
                        // A success with no user is turned into an error with code "-1", and no
                        // state changes.
                        if (user == null) {
                            callback.onError("-1", "未知错误：返回为空")
                            return
                        }

                        // The user must be emitted before the login flag, because the login branch
                        // of the subscriber in initAfterAgree reads userObservable.value.
                        userObservable.onNext(user)
                        isLoginObservable.onNext(true)
                        callback.onSuccess(user)
                    }

                    override fun onError(code: String?, error: String?) {
                        callback.onError(code, error)
                    }
                })
    }

    fun logout(callback: ILogoutCallback) {
        ThingHomeSdk.getUserInstance().logout(object : ILogoutCallback {
            override fun onSuccess() {
                // The flag is emitted only after the SDK confirms, so the logout branch in
                // initAfterAgree runs just on success and before the caller's callback.
                isLoginObservable.onNext(false)
                callback.onSuccess()
            }

            override fun onError(code: String?, error: String?) {
                callback.onError(code, error)
            }
        })
    }

    /**
     * 向Tuya服务器更新用户信息，进而更新本地信息
     * 需要登录
     */
    fun updateTyUserInfo(result: IResultCallback? = null) {
        // When not logged in it returns without calling result, so callers get neither success nor
        // error.
        if (!ThingHomeSdk.getUserInstance().isLogin) return

        ThingHomeSdk.getUserInstance().updateUserInfo(object : IResultCallback {
            override fun onSuccess() {
                ThingHomeSdk.getUserInstance().user?.let {
                    userObservable.onNext(it)
                }

                result?.onSuccess()
            }

            override fun onError(code: String?, error: String?) {
                result?.onError(code, error)
            }
        })
    }


    /**
     * 加载家庭列表，当前没有家庭时选中第一个家庭
     */
    fun loadHome(listener: LoadHomeListListener? = null) {
        ThingHomeSdk.getHomeManagerInstance()
            .queryHomeList(object : IThingGetHomeListCallback {
                override fun onSuccess(homeBeans: MutableList<HomeBean>?) {
                    homes = homeBeans
                    if (curHome == null) {
                        // Picks index 0 only when the list is non-null and non-empty; for example,
                        // homes [A, B] with no current home selects A.
                        val homeBean: HomeBean? = if (homeBeans != null && homeBeans.size > 0) {
                            homeBeans[0]
                        } else {
                            null
                        }
                        if (homeBean != null) {
                            setCurHomeAndRefresh(homeBean)
                        } else {
                            // With no home, the scene list is published as empty because
                            // refreshAllScene will never run for it.
                            sceneListObservable.onNext(mutableListOf())
                        }
                    }

                    // The listener gets the list even when a current home already existed and
                    // nothing was selected.
                    listener?.loadSuccess(homeBeans)
                }

                override fun onError(errorCode: String?, error: String?) {
                    listener?.loadError(error ?: "未知错误")
                }
            })
    }

    private fun setCurHome(home: HomeBean) {
        // The flag is set and the family service is switched, but no details are fetched; callers
        // that need fresh data use setCurHomeAndRefresh.
        loadedHomeObservable.onNext(true)

        curHome = ThingHomeSdk.newHomeInstance(home.getHomeId())

        val familyService =
            MicroServiceManager.getInstance().findServiceByInterface<AbsBizBundleFamilyService>(
                AbsBizBundleFamilyService::class.java.name
            ) as AbsBizBundleFamilyService
        // refreshAllScene reads the scene home from this service's currentHomeId, so this call
        // decides which home's scenes load next.
        familyService.shiftCurrentFamily(home.getHomeId(), home.getName())
    }

    fun setCurHomeAndRefresh(home: HomeBean, listener: LoadHomeListener? = null) {
        setCurHome(home)
        loadHomeDetails(listener)
    }

    fun setCurHomeByIndex(index: Int) {
        // List.get throws for an index outside homes; only a null homes list is skipped without a
        // call.
        homes?.get(index)?.let { home ->
            setCurHome(home)
        }
    }

    fun setCurHomeAndRefreshByIndex(index: Int, listener: LoadHomeListener? = null) {
        // The error callback fires only when homes is null; an index out of range throws from get
        // instead.
        homes?.get(index)?.let { home ->
            setCurHomeAndRefresh(home, listener)
        } ?: run {
            listener?.loadError("未知错误")
        }
    }

    /**
     * 安全加载Home详情，500ms内只执行第一次
     */
    private val throttleLoadHomeDetails = ThrottleHelper("loadHomeDetails")
    /**
     * throttleFirst returns a function, and that function is invoked at once with Unit, so each
     * call of this method is one attempt to pass the throttle.
     */
    fun loadHomeDetailsThrottle(listener: LoadHomeListener? = null) {
        throttleLoadHomeDetails.throttleFirst(500L) {
            loadHomeDetails(listener)
        }.invoke(Unit)
    }

    fun loadHomeDetails(listener: LoadHomeListener? = null) {
        // The listener gets an error at once and is not called again when the reloaded list later
        // selects a home.
        if (curHome == null) {
            loadHome() // 重新拉取家庭列表
            listener?.loadError("需要重新加载家庭列表")
            return
        }

        curHome?.getHomeDetail(object : IThingHomeResultCallback {
            override fun onSuccess(bean: HomeBean?) {
                if (bean != null) {
                    // The groups emitted before, read before the new details replace them.
                    val oldGroupIds = curHomeDetailsObservable.value?.groupList?.map { it.id.toString() } ?: listOf()
                    deviceIdInGroupSets.clear()
                    deviceIdInGroupSets.addAll(bean.groupList?.flatMap { it.deviceBeans.map { d -> d.devId } } ?: listOf())
                    curHomeDetailsObservable.onNext(bean)

                    val dppService = PluginManager.service(IAppDpParserPlugin::class.java)
                    dppService.removeAll(deviceListObservable.value?.map { item -> item.devId } ?: listOf())
                    dppService.removeAll(oldGroupIds)
                    bean.deviceList.forEach { d ->
                        // 缓存设备，供dp解析使用
                        dppService.update(d)
                    }
                    bean.groupList.forEach { g ->
                        dppService.update(g)
                    }

                    deviceListObservable.onNext(bean.deviceList)

                    listener?.loadSuccess(bean)
                }
                else {
                    listener?.loadError("未知错误")
                }

                // Runs for both a null and a non-null bean, but not when the details request
                // fails.
                refreshAllScene(null)
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                listener?.loadError(errorMsg ?: "未知错误")
            }
        })
    }

    fun getDevices(roomId: Long?): List<DeviceBean> {
        return if (roomId == null) {
            // With no current home this asks for home id 0.
            ThingHomeSdk.getDataInstance().getHomeDeviceList(curHome?.homeBean?.homeId ?: 0)
        } else {
            ThingHomeSdk.getDataInstance().getRoomDeviceList(roomId)
        }
    }

    fun getGroups(roomId: Long?): MutableList<GroupBean> {
        return if (roomId == null) {
            ThingHomeSdk.getDataInstance().getHomeGroupList(curHome?.homeBean?.homeId ?: 0)
        }
        else {
            ThingHomeSdk.getDataInstance().getRoomGroupList(roomId)
        }
    }

    /**
     * 获取可以OTA升级的设备
     */
    fun getDevicesIsOTASupported(): List<DeviceBean>? {
        val otaService =
            MicroContext.getServiceManager()
                .findServiceByInterface<AbsOtaCallerService>(AbsOtaCallerService::class.java.name) as AbsOtaCallerService

        // Returns null when the SDK returns null; otherwise only devices that the OTA service
        // reports as upgradable are kept.
        return ThingHomeSdk.getDataInstance().getHomeDeviceList(curHome?.homeBean?.homeId ?: 0)
            ?.filter { otaService.isSupportUpgrade(it.devId) }
    }

    /**
     * 刷新所有场景，并补充场景中设备的图标、在线状态等信息。
     */
    fun refreshAllScene(listener: SceneResultCallback<List<NormalScene>>? = null) {
        // 拉取场景列表
        val service = MicroServiceManager.getInstance()
            .findServiceByInterface<AbsBizBundleFamilyService>(AbsBizBundleFamilyService::class.java.name) as AbsBizBundleFamilyService
        // A currentHomeId of 0 means no family is selected; the listener then gets an empty code
        // with a generic message and the scene list is not emitted.
        if (service.currentHomeId != 0L) {
            ThingHomeSdk.getSceneServiceInstance().baseService().getSimpleSceneAll(
                service.currentHomeId,
                object : SceneResultCallback<MutableList<NormalScene>> {
                    override fun onError(errorCode: String?, errorMessage: String?) {
                        listener?.onError(errorCode, errorMessage)
                    }

                    override fun onSuccess(result: MutableList<NormalScene>?) {
                        // 自定义信息，如设备状态转换等。
                        result?.forEach { scene ->
                            // 条件中设备的补充信息
                            scene.conditions?.forEach { condition ->
                                if (condition.entityType == 1) {
                                    val device =
                                        ThingHomeSdk.getDataInstance().getDeviceBean(condition.entityId)
                                    // Devices missing from the local data leave the condition's
                                    // fields as the server sent them.
                                    device?.let {
                                        condition.productPic = it.iconUrl
                                    }
                                }
                            }

                            // 动作中设备的补充信息
                            scene.actions?.forEach { action ->
                                if (listOf(
                                        "dpIssue",
                                        "toggle",
                                        "irIssue"
                                    ).contains(action.actionExecutor)
                                ) {
                                    val device =
                                        ThingHomeSdk.getDataInstance().getDeviceBean(action.entityId)
                                    device?.let {
                                        action.productPic = it.iconUrl
                                        action.devOnline = it.isOnline
                                    }
                                }
                            }
                        }

                        // A null result is published as an empty list, so subscribers always
                        // receive a non-null list.
                        sceneListObservable.onNext(result ?: mutableListOf())
                        listener?.onSuccess(result ?: mutableListOf())
                    }
                })
        }
        else {
            listener?.onError("", "未知错误")
        }
    }
}
