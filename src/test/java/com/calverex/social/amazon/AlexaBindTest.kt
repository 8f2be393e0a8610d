/*
 * Runs AmazonBindProcessActivity through its intent "type" values: goto_link, bind_result and
 * bind_status_true. Each test first starts the SDK and logs a user in against the Cloud state. Web
 * pages the screen opens are seen in SdkServices.opened, started apps through the activity's
 * shadow, and link results in Cloud.state's voiceLinks. The click helper idles the main looper
 * after each click, so work posted by handlers has run before assertions.
 */
package com.calverex.social.amazon

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.android.user.api.ILoginCallback
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.social.amazon.activity.AmazonBindProcessActivity
import com.calverex.social.amazon.constant.Constants
import com.calverex.social.amazon.model.RejectWebLinkAlexaModel
import com.calverex.test.service.amazon_login.R
import com.valnolio.smart.DpinApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.cloud.Cloud
import standin.cloud.SdkServices

@RunWith(RobolectricTestRunner::class)
class AlexaBindTest {
    /**
     * Prefix of the web-login entry in SdkServices.opened; the state query value is left off and
     * checked separately.
     */
    private val lwa = "web https://lwa.example.invalid/ap/oa?client_id=dpin&response_type=code&state="

    @Before
    fun startSdkAndLogIn() {
        // Order matters: load the cloud, initialise the SDK after agreement, then log in; a login
        // error throws from the callback.
        Cloud.load("stubs/cloud.json")
        DpinApplication.instance!!.initAfterAgreement()
        ThingHomeSdk.getUserInstance().loginWithPhonePassword("86", "13800000000", "secret1", object : ILoginCallback {
            override fun onSuccess(user: User) {}
            override fun onError(code: String, error: String) = throw AssertionError(error)
        })
    }

    private fun open(vararg extras: Pair<String, String>): AmazonBindProcessActivity =
        Robolectric.buildActivity(AmazonBindProcessActivity::class.java, Intent().apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    private fun AmazonBindProcessActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun AmazonBindProcessActivity.click(id: Int) { findViewById<View>(id).performClick(); shadowOf(Looper.getMainLooper()).idle() }
    private val AmazonBindProcessActivity.toolbar get() = findViewById<Toolbar>(R.id.toolbar_top_view)
    /**
     * Reads whether the toolbar's relink menu item is visible.
     */
    private val AmazonBindProcessActivity.relinkShown get() = toolbar.menu.findItem(R.id.relink).isVisible

    @Test
    fun gotoLinkOpensWebLoginWithSavedStateAndMoreWaysForDevice() {
        // The devId extra is carried into the "more ways" link below.
        val a = open("type" to "goto_link", "devId" to "lamp1")
        assertFalse(a.relinkShown)
        assertEquals(a.getString(R.string.alexa_link_alexa_info), a.text(R.id.tv_bind_result_guidance))
        assertEquals(R.drawable.social_alexa_icon, shadowOf(a.findViewById<ImageView>(R.id.iv_icon_alexa).drawable).createdFromResId)
        assertEquals(a.getString(R.string.more_connect_and_voice), a.text(R.id.tv_bind_tip_more))
        // no Alexa app on the phone: the web login
        a.click(R.id.btn_positive_bind)
        // Entries are "web " followed by the URL.
        val web = SdkServices.opened.last()
        assertTrue(web, web.startsWith(lwa))
        val prefs = a.getSharedPreferences("global", 0)
        // The state sent in the login URL is also saved in the "global" preferences under
        // alexa_url_state.
        assertEquals(Uri.parse(web.removePrefix("web ")).getQueryParameter("state"), prefs.getString("alexa_url_state", null))
        a.click(R.id.tv_bind_tip_more)
        assertEquals("web https://help.example.invalid/voice/more?deviceid=lamp1", SdkServices.opened.last())
    }

    @Test
    fun appToAppOpensAlexaAppAndFallsBackToWebWhenItCannotStart() {
        // With the Alexa app package installed, the bind button goes app-to-app instead of to the
        // web.
        shadowOf(DpinApplication.instance!!.packageManager).installPackage(PackageInfo().apply { packageName = "com.amazon.dee.app" })
        val a = open("type" to "goto_link")
        a.click(R.id.btn_positive_bind)
        val app = shadowOf(a).nextStartedActivity
        assertEquals("com.amazon.dee.app", app.`package`)
        assertTrue(app.dataString!!.startsWith("https://alexa.example.invalid/spa/skill-account-linking-consent?"))
        // With checkActivities(true), startActivity throws when nothing can handle the intent, so
        // the next click falls back to web login.
        shadowOf(a.application).checkActivities(true)
        a.click(R.id.btn_positive_bind)
        assertTrue(SdkServices.opened.last().startsWith(lwa))
        // The failed app start left no started activity behind.
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun bindResultRedeemsCodeOnceAndShowsSuccess() {
        // Opening with a code redeems it at once, so u1 is in the linked list before any click.
        val a = open("type" to "bind_result", "code" to "lwa-code-1")
        assertEquals("To unlink, disable the skill Smart Home Skill in the Alexa app.", a.text(R.id.tv_disable_skill_tip))
        assertFalse(a.relinkShown)
        // No loading view is left on the page after the result arrives.
        assertNull(a.findViewById(R.id.loading_view_in_page))
        assertTrue(Cloud.state.getJSONObject("voiceLinks").getJSONObject("alexa").getJSONArray("linked").contains("u1"))
        a.click(R.id.btn_negative_back)
        assertTrue(a.isFinishing)
        // a code that was used fails
        val b = open("type" to "bind_result", "code" to "lwa-code-1")
        assertEquals(b.getString(R.string.alexa_link_fail), b.text(R.id.tv_bind_fail_info))
    }

    @Test
    fun bindResultErrorShowsFailureWhoseRetryStartsAgain() {
        // An error extra and an empty devId lead to the failure screen titled Alexa.
        val a = open("type" to "bind_result", "error" to "access_denied", "devId" to "")
        assertEquals("Alexa", a.toolbar.title)
        assertEquals(a.getString(R.string.more_connect_type), a.text(R.id.tv_problem_deal_tip))
        // Retry sets the shared IS_FROM_RETRY flag and opens web login again.
        a.click(R.id.btn_positive_retry)
        assertTrue(Constants.IS_FROM_RETRY)
        assertTrue(SdkServices.opened.last().startsWith(lwa))
        // The error never created a linked list for Alexa.
        assertFalse(Cloud.state.getJSONObject("voiceLinks").getJSONObject("alexa").containsKey("linked"))
    }

    @Test
    fun linkedStatusRelinksAndRejectEventCloses() {
        // The skill name from the extra is put into the unlink tip.
        val a = open("type" to "bind_status_true", "skill" to "Home Skill")
        assertTrue(a.relinkShown)
        assertTrue(a.text(R.id.tv_disable_skill_tip).contains("Home Skill"))
        // Clearing first makes the last entry come from the relink action.
        SdkServices.opened.clear()
        a.toolbar.menu.performIdentifierAction(R.id.relink, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // Relinking, unlike retrying, leaves IS_FROM_RETRY false.
        assertFalse(Constants.IS_FROM_RETRY)
        assertTrue(SdkServices.opened.last().startsWith(lwa))
        // Posting RejectWebLinkAlexaModel on the SDK event bus makes the activity finish.
        ThingSmartSdk.getEventBus().post(RejectWebLinkAlexaModel())
        assertTrue(a.isFinishing)
    }
}
