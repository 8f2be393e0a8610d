/*
 * Drives the assistant linking screens with Robolectric. Each test loads the sample cloud and logs
 * in, then opens the pre-link or the linked-status activity with string extras. It checks the
 * screen's texts and icons and what its clicks start. Linking asks the cloud for a code, appends
 * it to the given link and opens the result with ACTION_VIEW, while the more-ways texts open a web
 * page through the SDK services. GoogleFlipAuthPresenter is also driven directly with a recording
 * view, to see how it reports failures.
 */
package com.calverex.smart.google_flip

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calverex.smart.android.user.api.ILoginCallback
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.google_flip.activity.GoogleAssistantBindStatusActivity
import com.calverex.smart.google_flip.activity.GoogleAssistantBindingActivity
import com.calverex.smart.google_flip.presenter.GoogleFlipAuthPresenter
import com.calverex.smart.google_flip.view.IGoogleFlipAuthView
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.social.auth.manager.api.CustomizePageService
import com.calverex.smart.social.auth.manager.api.ServiceType
import com.calverex.test.service.google_flip.R
import com.valnolio.smart.DpinApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.cloud.Cloud
import standin.cloud.SdkServices

@RunWith(RobolectricTestRunner::class)
class GoogleFlipScreensTest {
    private val link = "https://assistant.example.invalid/flip?client=dpin"
    private val more = "https://help.example.invalid/voice/google"

    @Before
    fun startSdkAndLogIn() {
        // Reloading the cloud first means the code list read below starts empty in every test, so
        // index 0 is the code this test issued.
        Cloud.load("stubs/cloud.json")
        DpinApplication.instance!!.initAfterAgreement()
        // The sample login makes u1 the session user, whose uid the issued code records.
        ThingHomeSdk.getUserInstance().loginWithPhonePassword("86", "13800000000", "secret1", object : ILoginCallback {
            override fun onSuccess(user: User) {}
            override fun onError(code: String, error: String) = throw AssertionError(error)
        })
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are bound before
     * the test touches them.
     */
    private fun <T : Activity> open(type: Class<T>, vararg extras: Pair<String, String>): T =
        Robolectric.buildActivity(type, Intent().apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    /**
     * Gives the resource id that the image view's drawable was created from, for comparison with
     * R.drawable ids.
     */
    private fun icon(a: Activity, id: Int) = shadowOf(a.findViewById<ImageView>(id).drawable).createdFromResId

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun preLinkOpensGoogleLinkWithCloudCodeAndMoreWaysForDevice() {
        // devId is what the more-ways link later carries as its deviceid query.
        val a = open(GoogleAssistantBindingActivity::class.java, "dp_link" to link, "devId" to "lamp1", "other_link" to more)
        assertEquals(R.drawable.google_assistant, icon(a, R.id.iv_icon_google))
        assertEquals(a.getString(R.string.more_connect_and_voice), text(a, R.id.tv_more_connect))
        a.findViewById<View>(R.id.btn_link).performClick()
        // The code request completes on the main looper, so the link opens only after idling.
        idle()
        val opened = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        val issued = Cloud.state.getJSONObject("voiceLinks").getJSONArray("googleCodes").getJSONObject(0)
        // The opened link is the given one with &code= and the code the cloud issued to the
        // logged-in user.
        assertEquals("$link&code=${issued.getString("code")}", opened.dataString)
        assertEquals("u1", issued.getString("uid"))
        a.findViewById<View>(R.id.tv_more_connect).performClick()
        // With a device id, the help page opens with deviceid appended; SdkServices.opened records
        // each page as web followed by its URL.
        assertEquals("web $more?deviceid=lamp1", SdkServices.opened.last())
    }

    @Test
    fun linkedStatusShowsSkillRelinksAndLeaves() {
        val a = open(GoogleAssistantBindStatusActivity::class.java, "dp_link" to link, "other_link" to more, "skill" to "Home Skill")
        // The skill extra is placed into the unlink warning text.
        assertEquals("To unlink, remove Home Skill in the Google Home app.", text(a, R.id.tv_warn))
        assertEquals(a.getString(R.string.more_connect_type), text(a, R.id.tv_speech_exm))
        assertEquals("Relink", text(a, R.id.toolbar_right_text))
        a.findViewById<View>(R.id.toolbar_right_text).performClick()
        idle()
        // Relink repeats the code request, and the opened link again ends with a code.
        assertTrue(shadowOf(a).nextStartedActivity.dataString!!.startsWith("$link&code=g"))
        a.findViewById<View>(R.id.tv_speech_exm).performClick()
        // Without devId, the help page opens with no query added.
        assertEquals("web $more", SdkServices.opened.last())
        a.findViewById<View>(R.id.btn_back).performClick()
        // Back finishes the status screen.
        assertTrue(a.isFinishing)
    }

    @Test
    @Config(qualifiers = "night")
    fun nightModeShowsDarkIcon() {
        assertEquals(R.drawable.google_assistant_dark, icon(open(GoogleAssistantBindingActivity::class.java), R.id.iv_icon_google))
    }

    @Test
    fun customisationOverridesGuidanceAndIconButKeepsWhatItLeavesEmpty() {
        // The customisation gives guidance only for the GOOGLE_HOME type and always gives its own
        // icon.
        MicroServiceManager.getInstance().registerService(CustomizePageService::class.java.name, object : CustomizePageService() {
            override fun preAuthorizationDetail(type: ServiceType) = if (type == ServiceType.GOOGLE_HOME) "Custom guidance" else null
            override fun preAuthorizationIcon(type: ServiceType) = R.drawable.social_alexa_icon
        })
        val a = open(GoogleAssistantBindingActivity::class.java)
        assertEquals("Custom guidance", text(a, R.id.tv_bind_result_guidance))
        assertEquals(R.drawable.social_alexa_icon, icon(a, R.id.iv_icon_google))
        // With this customisation registered, the info icon has no drawable.
        assertNull(a.findViewById<ImageView>(R.id.iv_info).drawable)
    }

    @Test
    fun linkFailureIsReportedAndOpensNothing() {
        val got = ArrayList<String>()
        // The view records ok on success and the error code on failure, in call order.
        val view = object : IGoogleFlipAuthView {
            override fun getGoogleFlipAuthCodeSuccess(authCode: String) { got += "ok" }
            override fun getGoogleFlipAuthCodeError(errorCode: String, errorMessage: String?) { got += errorCode }
        }
        val a = open(GoogleAssistantBindingActivity::class.java)
        // no app takes the link
        shadowOf(a.application).checkActivities(true)
        // With activity checking on, starting an activity that nothing resolves fails, and the
        // presenter reports this as NO_APP.
        GoogleFlipAuthPresenter(a, view).linkGoogleAssistantAuthor(link)
        // no session
        Cloud.sessionUid = null
        // Without a session, the code request fails as USER_SESSION_INVALID.
        GoogleFlipAuthPresenter(a, view).linkGoogleAssistantAuthor(link)
        idle()
        // Both failures arrive, in call order, once the looper has run.
        assertEquals(listOf("NO_APP", "USER_SESSION_INVALID"), got)
        // Neither failure starts an activity.
        assertNull(shadowOf(a).nextStartedActivity)
    }
}
