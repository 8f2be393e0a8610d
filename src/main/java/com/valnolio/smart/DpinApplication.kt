/*
 * Tracks every live Activity in creation order and counts the resumed ones, so other code can ask
 * whether the app is in the foreground, whether a MainActivity exists, or which Activity is
 * newest. onCreate runs in every process: it sets up this tracking and the static instance, and
 * only in the main process adds a global RxJava error handler. SDK setup happens later, when
 * callers invoke initAfterAgreement, which also runs only in the main process. Its redirect
 * interceptor catches QR-login routes and sends the token through checkAppInfo and then authLogin,
 * and each finishes the newest tracked Activity.
 */
package com.valnolio.smart

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.multidex.MultiDex
import com.valnolio.smart.activity.MainActivity
import com.valnolio.smart.activity.PushSchemaActivity
import com.valnolio.smart.push.ProcessUtils
import com.valnolio.smart.push.PushHelper
import com.valnolio.smart.utils.BizBundleFamilyServiceImpl
import com.calverex.matter.support.MatterSupportCommissioner
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.soloader.SoLoader
import com.tencent.bugly.crashreport.CrashReport
import com.calverex.smart.android.user.api.IBooleanCallback
import com.calverex.smart.android.user.api.IGetQRDeviceInfoCallBack
import com.calverex.smart.android.user.bean.QRDeviceInfoBean
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.service.RedirectService
import com.calverex.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.optimus.sdk.ThingOptimusSdk
import com.calverex.smart.theme.ThingThemeInitializer
import com.calverex.smart.wrapper.api.ThingWrapper
import dagger.hilt.android.HiltAndroidApp
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.util.LinkedList

@HiltAndroidApp(Application::class)
class DpinApplication : Hilt_DpinApplication(), Application.ActivityLifecycleCallbacks {
    /**
     * Goes up on resume and down on pause, so it counts the Activities that are resumed right now.
     * It stays 0 if onCreate never built the list.
     */
    private var mActiveActivityCount = 0

    /**
     * Live Activities in creation order. Each is appended in onActivityCreated and removed in
     * onActivityDestroyed, so the last element is the newest one still alive. Null until onCreate
     * runs.
     */
    var mActivitys: LinkedList<Activity>? = null
        private set

    val isForground: Boolean
        get() = mActiveActivityCount > 0

    val isRunningWithoutOnlySchemaActivity: Boolean
        get() {
            Log.d("alex", "activitys:" + this.mActivitys)
            // True when any tracked Activity is not a PushSchemaActivity. For example,
            // [PushSchemaActivity] gives false, and [MainActivity, PushSchemaActivity] gives true.
            // A null list gives false.
            return (this.mActivitys != null && this.mActivitys!!.filterNot { activity -> activity is PushSchemaActivity }.count() > 0)
        }

    fun hasMainActivity(): Boolean {
        if (this.mActivitys == null) {
            return false
        }

        for (activity in this.mActivitys!!) {
            if (activity is MainActivity) {
                return true
            }
        }

        return false
    }

    fun lastActivity(): Activity? {
        // Null when the list is null or empty.
        return this.mActivitys?.lastOrNull()
    }

    override fun onCreate() {
        super.onCreate()
        SoLoader.init(this, false)

        // The list is built and the callbacks registered before the process check, so Activity
        // tracking also works in secondary processes.
        mActivitys = LinkedList()
        registerActivityLifecycleCallbacks(this)
        Log.d("alex", "application onCreate")
        Log.d("alex", "process:" + ProcessUtils.getCurrentProcessName(this))
        instance = this

        // Secondary processes stop here and get no RxJava error handler.
        if (!ProcessUtils.isMainProcess(this)) {
            return
        }

        // Receives RxJava errors that no subscriber can take, reports them to Bugly and shows a
        // short toast. The inner catch keeps a failure in reporting or in the toast from escaping
        // the handler.
        RxJavaPlugins.setErrorHandler(object : Consumer<Throwable> {
            override fun accept(throwable: Throwable) {
                try {
                    CrashReport.postCatchedException(throwable) // bugly会将这个throwable上报
                    throwable.printStackTrace()
                    Toast.makeText(this@DpinApplication, "未知错误，请稍候重试", Toast.LENGTH_SHORT).show()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        })

        Log.d("alex", "application onCreate end")
    }

    /**
     * Called by other code after onCreate. It returns at once outside the main process.
     */
    fun initAfterAgreement() {
        if (!ProcessUtils.isMainProcess(this)) {
            return
        }
        Log.d("alex", "application initAfterAgreement")

        // bugly初始化
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false)
        CrashReport.setIsDevelopmentDevice(this, false)

        // 通知push
        PushHelper.preInitUMengPush(this)

        // 图片库
        Fresco.initialize(this)

        ThingHomeSdk.init(this)
        ThingHomeSdk.setDebugMode(false)

        // The router and service fallbacks only log the target that nothing handled.
        ThingWrapper.init(this,
            { scheme, uiRequest ->
                Log.e("router not implement", uiRequest.target + uiRequest.params)
            }
        ) { target -> Log.e("service not implement", target) }

        ThingThemeInitializer.init(this)

        ThingOptimusSdk.init(this)
        MatterSupportCommissioner.getInstance().init()
        ThingWrapper.registerService(
            AbsBizBundleFamilyService::class.java,
            BizBundleFamilyServiceImpl()
        )

        val redirectService =
            MicroContext.getServiceManager()
                .findServiceByInterface(RedirectService::class.java.name) as RedirectService
        // QR-login targets are consumed here and never passed to callback.onContinue. A non-null
        // token param starts checkAppInfo. Every other target continues unchanged.
        redirectService.registerUrlInterceptor { requestBuilder, callback ->
            if (requestBuilder.target == "qrLogin" || requestBuilder.target == "login_qrlogin") {
                val token = requestBuilder.params.getString("token")
                if (token != null) {
                    checkAppInfo(this, token)
                }
            } else {
                callback.onContinue(requestBuilder)
            }
        }

        Log.d("alex", "application initAfterAgreement end")
    }

    /**
     * First step of the QR login. It fetches the app info tied to the token, shows its application
     * name in a toast, finishes the newest tracked Activity, then hands the same token to
     * authLogin.
     */
    private fun checkAppInfo(context: Context, token: String) {
        ThingHomeSdk.getUserInstance()
            .getQRDeviceAppInfo("86", token, object : IGetQRDeviceInfoCallBack {
                override fun onSuccess(bean: QRDeviceInfoBean) {
                    Toast.makeText(
                        context,
                        String.format("正在尝试登录%s", bean.getApplicationName()),
                        Toast.LENGTH_SHORT
                    ).show()
                    try {
                        // last() throws on an empty list, and the catch keeps that exception
                        // inside the callback.
                        mActivitys?.last()?.finish()
                    } catch (e: Throwable) {
                    }
                    authLogin(context, token)
                }

                override fun onError(errorCode: String, errorMsg: String) {
                    Toast.makeText(context, "error:$errorMsg", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Confirms the QR token against the current home id, which falls back to 0 when Global.curHome
     * or its homeBean is null. Both success and error finish the newest tracked Activity.
     */
    fun authLogin(context: Context, token: String) {
        ThingHomeSdk.getUserInstance()
            .QRcodeAuth(
                "86",
                Global.curHome?.homeBean?.homeId ?: 0L,
                token,
                object : IBooleanCallback {
                    override fun onSuccess() {
                        Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show()
                        try {
                            mActivitys?.last()?.finish()
                        } catch (e: Throwable) {
                        }
                    }

                    override fun onError(errorCode: String, errorMsg: String) {
                        Toast.makeText(context, errorCode + errorMsg, Toast.LENGTH_SHORT).show()
                        if (mActivitys != null) {
                            mActivitys!!.lastOrNull()?.finish()
                        }
                    }
                })
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Skipped while the list is still null.
        mActivitys?.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    /**
     * Counting happens only once onCreate has built the list, which keeps increments and
     * decrements paired.
     */
    override fun onActivityResumed(activity: Activity) {
        if (mActivitys != null) {
            mActiveActivityCount++
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (mActivitys != null) {
            mActiveActivityCount--
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        mActivitys?.remove(activity)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs after super, so the base context is attached before MultiDex loads the secondary
        // dex files.
        MultiDex.install(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        // Releases the home SDK that initAfterAgreement started.
        ThingHomeSdk.onDestroy()
    }

    companion object {
        /**
         * Set in onCreate in every process, and null before then.
         */
        var instance: DpinApplication? = null
    }
}
