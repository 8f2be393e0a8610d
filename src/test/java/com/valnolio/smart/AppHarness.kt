/*
 * The Cloud, SDK listener lists and Global's subjects live in statics, so they are reset before
 * MainActivity is set up. The Dart hook is also installed before setup, so calls made while the
 * activity starts are recorded too. Tests then drive the app with dart, login and idle, and read
 * what went to Dart with sent or toDart.
 */
package com.valnolio.smart

import android.os.Looper
import com.calverex.smart.activator.plug.mesosphere.ThingDeviceActivatorManager
import com.calverex.smart.home.sdk.ThingDevice
import com.calverex.smart.home.sdk.ThingGroup
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.valnolio.smart.activity.MainActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.reactivex.rxjava3.subjects.BehaviorSubject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.cloud.Cloud
import standin.cloud.SdkServices

/**
 * Runs the app as the launcher does: a fresh cloud and app state, MainActivity with its channels,
 * Dart's calls in, and every call the app sends to Dart recorded.
 */
class AppHarness(agree: Boolean = true) {
    /** "channel method" to arguments, for each call the app sent to Dart */
    val toDart = ArrayList<Pair<String, Any?>>()
    /**
     * The activity controller; main holds the activity it sets up in init.
     */
    val screen = Robolectric.buildActivity(MainActivity::class.java)
    val main: MainActivity

    init {
        Cloud.load("stubs/cloud.json")
        // Clearing the local uid means no user from an earlier test is still logged in.
        ThingHomeSdk.getUserInstance().localUid = null
        // These listener lists persist across harnesses, so they are emptied to drop listeners
        // registered by earlier activities.
        listOf(ThingHomeSdk.getHomeManagerInstance().listeners, ThingDeviceActivatorManager.listeners).forEach { it.clear() }
        ThingDevice.listeners.clear()
        SdkServices.opened.clear()
        ThingGroup.listeners.clear()
        Global.apply {
            isInitData = false
            // BehaviorSubject replays its last value, so fresh subjects keep earlier values from
            // reaching new subscribers. The loaded-home and init subjects start at false.
            isLoginObservable = BehaviorSubject.create(); userObservable = BehaviorSubject.create()
            curHomeDetailsObservable = BehaviorSubject.create(); loadedHomeObservable = BehaviorSubject.createDefault(false)
            deviceListObservable = BehaviorSubject.create(); sceneListObservable = BehaviorSubject.create()
            initObservable = BehaviorSubject.createDefault(false); homes = null; curHome = null
            deviceIdInGroupSets.clear()
        }
        // Each record keeps only the channel name after its last '/', followed by the method.
        BinaryMessenger.dart = BinaryMessenger.Dart { channel, method, args -> toDart.add("${channel.substringAfterLast('/')} $method" to args) }
        main = screen.setup().get()
        // With agree set to false, afterAgreement is never sent and the SDK stays uninitialised.
        if (agree) dart("afterAgreement")
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A call from Dart; the reply, "error <code> <message>", or "no reply". */
    fun dart(method: String, args: Any? = null, channel: String = "com.dpin.launcher/tuya_global"): Any? {
        // The reply stays "no reply" when no handler answers, for example on a closed channel.
        var reply: Any? = "no reply"
        main.flutterEngine.dartExecutor.binaryMessenger.callFromDart(channel, method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(code: String, message: String?, details: Any?) { reply = "error $code $message" }
            override fun notImplemented() { reply = "not implemented" }
        })
        // Idling lets replies posted to the main looper arrive before returning.
        idle()
        return reply
    }

    /**
     * The defaults are a number and password present in the loaded cloud data.
     */
    fun login(name: String = "13800000000", pwd: String = "secret1") =
        dart("tyLogin", mapOf("name" to name, "pwd" to pwd, "callingCode" to "86"))

    /** The methods sent to Dart since the last call, cleared. */
    fun sent(): List<String> = toDart.map { it.first }.also { toDart.clear() }
}
