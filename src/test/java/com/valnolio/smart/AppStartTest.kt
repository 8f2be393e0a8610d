/*
 * Starts the app the way the launcher does, through SplashActivity's launch intent. It checks
 * which activities the splash starts after its delay, with and without a link, and that
 * MainActivity answers on the global channel. Unlike AppHarness, these tests do not reset shared
 * state or call afterAgreement. The dart helper also does not idle the looper, so only replies
 * given synchronously are seen.
 */
package com.valnolio.smart

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService
import com.valnolio.smart.activity.MainActivity
import com.valnolio.smart.activity.PushSchemaActivity
import com.valnolio.smart.activity.SplashActivity
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val global = "com.dpin.launcher/tuya_global"

    /** Starts the app through its launch intent, runs the splash delay and brings up what it started. */
    private fun start(link: Uri? = null): Pair<SplashActivity, List<Intent>> {
        val app = DpinApplication.instance!!
        // The optional link becomes the launch intent's data.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.setData(link)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // 1600 ms covers the splash delay, so its queued start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        // Drains the recorded started activities until none are left.
        val started = generateSequence { shadowOf(splash).nextStartedActivity }.toList()
        return splash to started
    }

    private fun main(intent: Intent) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /** Sends a call from Dart on the global channel and returns the reply, or "no reply". */
    private fun dart(activity: MainActivity, method: String, args: Any? = null): Any? {
        var reply: Any? = "no reply"
        // callFromDart returns whether any handler is registered for the channel.
        val handled = activity.flutterEngine.dartExecutor.binaryMessenger.callFromDart(global, method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(code: String, message: String?, details: Any?) { reply = "error $code $message" }
            override fun notImplemented() { reply = "not implemented" }
        })
        assertTrue("no handler on $global", handled)
        return reply
    }

    @Test
    fun splashShowsLogoThenMainActivityWithGlobalChannel() {
        val (splash, started) = start()
        val logo = splash.findViewById<ImageView>(R.id.imvLogo)
        assertEquals(View.VISIBLE, logo.visibility)
        assertNotNull(logo.drawable)
        // Without a link, only MainActivity is started, and the splash finishes.
        assertEquals(listOf(MainActivity::class.java.name), started.map { it.component!!.className })
        assertTrue(splash.isFinishing)
        // The started intent gives a MainActivity whose global channel answers, with no user
        // logged in.
        assertEquals(false, dart(main(started[0]), "isTyLogin"))
    }

    @Test
    fun splashLeftBeforeItsDelayStartsNothing() {
        val app = DpinApplication.instance!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // Destroying the splash before the delay ends means nothing is started afterwards.
        splash.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertNull(shadowOf(splash.get()).nextStartedActivity)
    }

    @Test
    fun launchLinkReachesPushSchemaActivityAboveMainActivity() {
        val link = Uri.parse("dpdoorsmart://com.valnolio.smart/messageCenter")
        val (_, started) = start(link)
        // startActivities puts MainActivity below PushSchemaActivity; Robolectric lists the top first
        assertEquals(listOf(PushSchemaActivity::class.java.name, MainActivity::class.java.name), started.map { it.component!!.className })
        // The link is passed on as PushSchemaActivity's data.
        assertEquals(link, started[0].data)
        val schema = Robolectric.buildActivity(PushSchemaActivity::class.java, started[0]).setup().get()
        // PushSchemaActivity finishes as soon as it is set up.
        assertTrue(schema.isFinishing)
    }

    @Test
    fun afterAgreementStartsTheSdkAndRepliesNull() {
        val main = main(start().second[0])
        // afterAgreement replies null once the SDK has started.
        assertEquals(null, dart(main, "afterAgreement"))
        assertTrue(Global.isInitData)
        assertEquals(true, Global.initObservable.value)
        // Starting the SDK registers the family service with MicroServiceManager.
        assertNotNull(MicroServiceManager.getInstance().findServiceByInterface<Any>(AbsBizBundleFamilyService::class.java.name))
        // a method the channel does not list is not implemented
        assertEquals("not implemented", dart(main, "noSuchMethod"))
    }
}
