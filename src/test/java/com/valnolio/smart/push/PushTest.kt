/*
 * Checks the app's push side. Each vendor's registration token should reach Cloud once a user is
 * logged in, login and logout should set and delete aliases, the notification channels should be
 * made, and a click from any vendor entry should open the app's own panel link.
 * PushHelper.facturyPushHelperImp is static, and the tests set it before each step to pick which
 * vendor helper acts. Vendor links wrap the target in a link parameter, and the tests read the
 * link the app actually opened from the next started activity.
 */
package com.valnolio.smart.push

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.util.Base64
import com.heytap.msp.push.HeytapPushManager
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import com.valnolio.smart.AppHarness
import com.valnolio.smart.activity.PushSchemaActivity
import com.valnolio.smart.push.huawei.DPHmsMessageService
import com.valnolio.smart.push.huawei.HuaweiPushHelper
import com.valnolio.smart.push.oppo.OppoPushHelper
import com.valnolio.smart.push.vivo.VivoPushHelper
import com.valnolio.smart.push.xiaomi.XiaomiPushHelper
import com.vivo.push.PushClient
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import standin.cloud.Cloud

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val panel = "dpdoorsmart://com.valnolio.smart/panel?devId=lamp1"
    /**
     * The wrapped form carries the encoded thingSmart link in its link parameter; every click test
     * expects panel back, with the scheme and host replaced and devId=lamp1 kept.
     */
    private val vendorLink = "thing://open?link=" + android.net.Uri.encode("thingSmart://panel?devId=lamp1")

    /**
     * Every test starts with the manufacturer reading Xiaomi and XiaomiPushHelper as the helper.
     */
    @Before
    fun xiaomiPhone() {
        ShadowBuild.setManufacturer("Xiaomi")
        PushHelper.facturyPushHelperImp = XiaomiPushHelper()
    }

    /**
     * Maps each provider to its token in Cloud's pushTokens; when there is no pushTokens array
     * yet, this gives an empty map rather than failing.
     */
    private fun tokens() = Cloud.state.getJSONArray("pushTokens")?.associate { (it as Map<*, *>)["provider"] to it["token"] } ?: emptyMap()

    /**
     * The data of the next activity the given one started, or null when it started none or gave no
     * data.
     */
    private fun opened(activity: Activity) = shadowOf(activity).nextStartedActivity?.data?.toString()

    @Test
    fun registrationSendsEachTokenToTheCloudAndMakesTheChannels() {
        val app = AppHarness()
        val started = System.currentTimeMillis()
        // Waits in real time, at most five seconds, for PushAgent to hold a device token; the loop
        // ends either way, and the main looper is idled after it.
        while (PushAgent.getInstance(app.main).deviceToken == null && System.currentTimeMillis() - started < 5000) Thread.sleep(10)
        app.idle()
        // a UMeng message is shown through the app's handler, without the default sound and vibration
        PushAgent.getInstance(app.main).deliver(app.main, UMessage().apply { title = "Door"; text = "Someone rang" })
        // A defaults of 0 sets none of the default sound, vibration or lights on the single
        // notification.
        assertEquals(0, shadowOf(app.main.getSystemService(NotificationManager::class.java)).allNotifications.single().defaults)
        // No token is uploaded before login; after login the Xiaomi helper's regId is the only
        // one.
        assertEquals(emptyMap<Any, Any>(), tokens())
        app.login()
        assertEquals(mapOf("mi" to MiPushClient.regId), tokens())
        // Switching helpers and calling initFacturyPush again while logged in uploads the vivo and
        // oppo tokens next to the mi one.
        PushHelper.facturyPushHelperImp = VivoPushHelper()
        PushHelper.initFacturyPush(app.main)
        PushHelper.facturyPushHelperImp = OppoPushHelper()
        PushHelper.initFacturyPush(app.main)
        assertTrue(tokens()["vivo"] != null)
        assertEquals(HeytapPushManager.registerId, tokens()["oppo"])
        val channels = app.main.getSystemService(NotificationManager::class.java).notificationChannels.associateBy { it.id }
        // The ids are compared sorted, so the order the channels were made in does not matter.
        assertEquals(listOf("122976", "122986", "122987", "122988", "122995"), channels.keys.sorted())
        assertEquals("Doorbell", channels["122988"]!!.name)
        // The Doorbell channel plays a sound from the app's own resources, given as an
        // android.resource URI.
        assertEquals("android.resource://com.valnolio.smart/2131886081", channels["122988"]!!.sound.toString())
    }

    @Test
    fun loginSetsTheAliasAndLogoutDeletesIt() {
        val app = AppHarness()
        app.login()
        assertEquals("13800000000", PushAgent.getInstance(app.main).aliases["mobile"])
        // MiPushClient's map is keyed the other way round from PushAgent's: alias to type.
        assertEquals("mobile", MiPushClient.aliases["13800000000"])
        PushHelper.facturyPushHelperImp = VivoPushHelper()
        PushHelper.setUserAlias(app.main, "13800000000")
        assertTrue(PushClient.getInstance(app.main).topics.contains("13800000000"))
        // Logout removes the PushAgent alias and every PushClient topic.
        app.dart("tyLogout")
        assertNull(PushAgent.getInstance(app.main).aliases["mobile"])
        assertTrue(PushClient.getInstance(app.main).topics.isEmpty())
    }

    @Test
    fun vendorEntryPointsHandTokensAndClicksToTheApp() {
        val app = AppHarness()
        app.login()
        // With no helper set, the Xiaomi receiver's click still ends in the panel link being
        // opened from app.main.
        PushHelper.facturyPushHelperImp = null
        PushMessageReceiver.deliver(app.main) { it.onNotificationMessageClicked(app.main, MiPushMessage().apply { extra = mapOf("mi_link" to vendorLink) }) }
        assertEquals(panel, opened(app.main))
        PushHelper.facturyPushHelperImp = VivoPushHelper()
        OpenClientPushMessageReceiver.clicked(app.main, UPSNotificationMessage().apply { skipContent = vendorLink })
        assertEquals(panel, opened(app.main))
        PushHelper.facturyPushHelperImp = null
        // A new HMS token given to the service is uploaded at once under "huawei", since a user is
        // logged in.
        Robolectric.buildService(DPHmsMessageService::class.java).create().get().onNewToken("hms-token", null)
        assertEquals("hms-token", tokens()["huawei"])
    }

    @Test
    fun noActivityClicksStartTheAppWithTheLink() {
        // No AppHarness here: only the application exists, so there is no activity to start from.
        val app = RuntimeEnvironment.getApplication()
        PushHelper.facturyPushHelperImp = null
        PushMessageReceiver.deliver(app) { it.onNotificationMessageClicked(app, MiPushMessage().apply { extra = mapOf("mi_link" to vendorLink) }) }
        val fromXiaomi = shadowOf(app).nextStartedActivity
        PushHelper.facturyPushHelperImp = null
        OpenClientPushMessageReceiver.clicked(app, UPSNotificationMessage().apply { skipContent = vendorLink })
        for (started in listOf(fromXiaomi, shadowOf(app).nextStartedActivity)) {
            // The flag is masked out so other flags do not matter; Android refuses to start an
            // activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK.
            assertEquals(panel to Intent.FLAG_ACTIVITY_NEW_TASK, started.data.toString() to (started.flags and Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    @Test
    fun intentClicksGoThroughPushSchemaActivityAndBadLinksDoNothing() {
        val app = AppHarness()
        // Starts PushSchemaActivity with the given string extras and runs the main looper so its
        // posted work is done. It gives back the link it opened, or null.
        fun click(vararg extras: Pair<String, String>): String? {
            val page = Robolectric.buildActivity(PushSchemaActivity::class.java, Intent().apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()
            Looper.getMainLooper().let { shadowOf(it).idle() }
            return opened(page)
        }
        PushHelper.facturyPushHelperImp = HuaweiPushHelper()
        // HuaweiPushHelper reads hw_link as Base64 of the wrapped link; flag 0 is Base64.DEFAULT.
        assertEquals(panel, click("hw_link" to Base64.encodeToString(vendorLink.toByteArray(), 0)))
        PushHelper.facturyPushHelperImp = OppoPushHelper()
        assertEquals(panel, click("custom" to vendorLink))
        // A link with another scheme opens nothing, and neither does a thing link with no link
        // parameter.
        assertNull(click("custom" to "https://example.invalid/?link=x"))
        assertNull(click("custom" to "thing://open?nolink=1"))
    }
}
