/*
 * Sets up push delivery through Umeng plus, for four matched manufacturer strings, a vendor
 * channel behind IFacturyPush. The companion init block runs on first access: it creates five
 * notification channels and picks the vendor helper from Build.MANUFACTURER. Umeng preInit runs on
 * the caller's thread, while full init and registration run on a new thread. Registration success
 * stores the token and sets hasInit, then runs the completion. Alias and click calls go to Umeng,
 * the vendor helper, or both, and every helper call is skipped when no helper was chosen.
 */
package com.valnolio.smart.push

import android.app.Activity
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import com.valnolio.smart.DpinApplication
import com.valnolio.smart.R
import com.valnolio.smart.push.huawei.HuaweiPushHelper
import com.valnolio.smart.push.oppo.OppoPushHelper
import com.valnolio.smart.push.vivo.VivoPushHelper
import com.valnolio.smart.push.xiaomi.XiaomiPushHelper
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.api.UPushRegisterCallback
import com.umeng.message.entity.UMessage
import java.util.Locale

class PushHelper {
    companion object {
        private val appKey = "YOUR_UMENG_APP_KEY"
        private val appSecret = "YOUR_UMENG_MESSAGE_SECRET"
        private val tag = "push"

        /**
         * Set to true only by a successful Umeng registration; nothing here resets it.
         */
        private var _hasInit = false
        val hasInit: Boolean
            get () { return _hasInit }

        /**
         * Holds the device token from the latest successful registration, and stays null until one
         * succeeds.
         */
        private var _registeredToken: String? = null
        val registeredToken:String?
            get () { return _registeredToken }

        /**
         * Preinit is synchronous. Completion runs later, off the calling thread, and only if
         * registration succeeds.
         */
        fun initUMengSDK(context: Context, completion: Runnable) {
            preInitUMengPush(context)

            Thread {
                initPush(context, completion)
            }.start()
        }

        /**
         * Skips the preInit step that initUMengSDK performs; each call starts another thread and
         * another registration.
         */
        fun initUMengPushAsync(context: Context, completion: Runnable) {
            Thread {
                initPush(context, completion)
            }.start()
        }

        /**
         * Disables Umeng logging, then preinitializes with the same key and channel string that
         * initPush later passes to UMConfigure.init.
         */
        fun preInitUMengPush(context: Context) {
            UMConfigure.setLogEnabled(false)
            UMConfigure.preInit(context, appKey, "app")
        }

        /**
         * The message handler is installed before register, so notifications built after
         * registration already go through it.
         */
        private fun initPush(context: Context, completion: Runnable) {
            UMConfigure.init(context, appKey, "app", UMConfigure.DEVICE_TYPE_PHONE, appSecret)
            val mPushAgent = PushAgent.getInstance(context)

            //去掉通知默认的声音和震动
            val messageHandler = object : UmengMessageHandler() {
                override fun getNotification(ctx: Context?, msg: UMessage?): Notification {
                    val n = super.getNotification(ctx, msg)
                    // Setting 0 clears every DEFAULT_* flag, lights included.
                    n.defaults = 0
                    return n
                }
            }
            mPushAgent.setMessageHandler(messageHandler)

            mPushAgent.register(object: UPushRegisterCallback {
                override fun onSuccess(deviceToken: String?) {
                    //注册成功会返回device token
                    Log.i("PushHelper", "注册成功 deviceToken:" + deviceToken)
                    // 应用在前台通知栏显示通知
                    mPushAgent.setNotificationOnForeground(true)

                    // Both values are stored before completion runs, so the completion can read
                    // registeredToken and hasInit.
                    _registeredToken = deviceToken
                    _hasInit = true
                    completion.run()
                }

                override fun onFailure(code: String?, message: String?) {
                }
            })
        }

        /**
         * Binds the number under alias type "mobile" in Umeng and in the vendor helper if one
         * exists; the outcome of the Umeng callback is not checked.
         */
        fun setUserAlias(context: Context, mobile: String) {
            val pushAgent = PushAgent.getInstance(context)
            Log.d(tag, "setAlias:" + mobile)
            //设置推送别名
            pushAgent.setAlias(mobile, "mobile") { _, _ ->
            }
            facturyPushHelperImp?.setAlias(context, "mobile", mobile)
        }

        /**
         * Removes the same alias type from both services, so callers must pass the number that was
         * used when setting it.
         */
        fun deleteUserAlias(context: Context, mobile: String) {
            val pushAgent = PushAgent.getInstance(context)
            pushAgent.deleteAlias(mobile, "mobile") { _, _ ->
            }
            facturyPushHelperImp?.deleteAlias(context, "mobile", mobile)
        }

        //设置tuya，产商push, 渠道设置
        var facturyPushHelperImp: IFacturyPush? = null
        /**
         * Does nothing when the init block matched no manufacturer, because the helper then stays
         * null.
         */
        fun initFacturyPush(context: Context) {
            facturyPushHelperImp?.initPush(context)
        }
        fun handleTuyaMessageClicked(context: Context, message: Any) {
            facturyPushHelperImp?.handleTuyaMessageClicked(context, message)
        }

        fun handleTuyaMessageClicked(activity: Activity, intent: Intent) {
            Log.d("jimmy", "facturyPushHelperImp:")
            facturyPushHelperImp?.handleTuyaMessageClicked(activity, intent)
        }

        /**
         * Stores the vendor token in the helper, then reports it. With no helper, both steps do
         * nothing.
         */
        fun onTokenResult(token: String) {
            facturyPushHelperImp?.let {
                it.setToken(token)
            }
            sendToken2Tuya()
        }

        fun sendToken2Tuya() {
            facturyPushHelperImp?.sendToken2Tuya()
        }

        /**
         * Dereferences DpinApplication.instance with !!, so the first touch of any companion
         * member before that instance exists throws.
         */
        init {
            val manufactureName = Build.MANUFACTURER.lowercase(Locale.ROOT)
            // The five ids pair by position with the five names and sounds below, and one
            // manufacturer string swaps in a different id set.
            var channelIds: Array<String> = arrayOf("tuya_common", "tuya_shortbell", "tuya_longbell", "tuya_doorbell", "tuya_warning")
            if (manufactureName == "xiaomi") {
                channelIds = arrayOf("122976", "122986", "122987", "122988", "122995")
            }
            var channelNames: Array<String?> = arrayOfNulls<String>(5)
            channelNames[0] = DpinApplication.instance!!.getString(R.string.push_channel_common)
            channelNames[1] = DpinApplication.instance!!.getString(R.string.push_channel_shortbell)
            channelNames[2] = DpinApplication.instance!!.getString(R.string.push_channel_longbell)
            channelNames[3] = DpinApplication.instance!!.getString(R.string.push_channel_doorbell)
            channelNames[4] = DpinApplication.instance!!.getString(R.string.push_channel_warnbell)
            // The empty first entry leaves the common channel on the system default sound. The
            // others are android.resource URIs to raw files in this package.
            var channelSounds: Array<String> = arrayOf("", "android.resource://com.valnolio.smart/${R.raw.shortbell}", "android.resource://com.valnolio.smart/${R.raw.longbell}",
                "android.resource://com.valnolio.smart/${R.raw.doorbell}", "android.resource://com.valnolio.smart/${R.raw.warning}")

            var index = 0
            for (channelId in channelIds) {
                // index walks names and sounds in step with channelIds. Every array has five
                // entries, so no lookup goes out of bounds.
                createNotificationChannel(channelId, channelNames[index]!!, NotificationManager.IMPORTANCE_HIGH, channelSounds[index])
                index++
            }

            // Any other manufacturer leaves the helper null, so only Umeng is active.
            when (manufactureName) {
                "huawei" -> {
                    facturyPushHelperImp = HuaweiPushHelper()
                }
                "xiaomi" -> {
                    facturyPushHelperImp = XiaomiPushHelper()
                }
                "oppo" -> {
                    facturyPushHelperImp = OppoPushHelper()
                }
                "vivo" -> {
                    facturyPushHelperImp = VivoPushHelper()
                }
            }
        }

        /**
         * For an id that already exists, Android keeps the channel's original sound and vibration,
         * so those settings only apply on first creation.
         */
        private fun createNotificationChannel(channelId: String, channelName: String, importance: Int, sound: String) {
            val channel = NotificationChannel(channelId, channelName, importance)
            if (sound.length > 0) {
                channel.setSound(Uri.parse(sound), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            // The pattern lists times in milliseconds, starting with a delay: wait 300, buzz 1000,
            // wait 300, buzz 1000.
            channel.vibrationPattern = longArrayOf(300, 1000, 300, 1000)
            channel.setBypassDnd(true)
            // Hides these notifications' content on a secure lock screen.
            channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
            val notificationManager = DpinApplication.instance!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        /**
         * Returns true on the first exact process-name match, and false when there is no match or
         * the list is null.
         */
        fun isAppProcessRunning(context: Context, packageName: String): Boolean {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val appProcesses = activityManager.runningAppProcesses
            appProcesses?.let {
                for (appProcess in it) {
                    if (appProcess.processName == packageName) {
                        Log.d("jimmy", "detectFromPush:running")
                        return true
                    }
                }
            }
            return false
        }
    }
}
