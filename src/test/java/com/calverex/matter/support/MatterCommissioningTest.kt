/*
 * Drives Matter commissioning through the SDK's Matter support bridge under Robolectric and checks
 * the exact sequence of callbacks it produces. Every support callback and every result answer is
 * appended to calls as a short string, so each test asserts one list in arrival order. The first
 * test walks the failure paths: before the agreement, with Play services missing, and with bad
 * payloads. The second test commissions once and then sends an error answer.
 */
package com.calverex.matter.support

import android.os.Looper
import com.calverex.sdk.matter.activator.SetupPayload
import com.calverex.sdk.matter.api.IMatterSupportCallback
import com.calverex.sdk.matter.bean.CommissionInfo
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback
import com.google.android.gms.common.GoogleApiAvailability
import com.valnolio.smart.DpinApplication
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Name order runs the a_ test before the b_ test.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class MatterCommissioningTest {
    private val app = DpinApplication.instance!!
    private val calls = ArrayList<String>()
    private val callback = object : IMatterSupportCallback {
        override fun onFinish() { calls += "finish" }
        override fun onFail(status: String, msg: String) { calls += "fail $status $msg" }
        override fun onRequestAppCommission(info: CommissionInfo) { calls += "commission ${info.passcode} ${info.vendorId}" }
    }
    private val answer = object : IResultCallback {
        override fun onSuccess() { calls += "answer ok" }
        override fun onError(code: String, error: String) { calls += "answer $code $error" }
    }

    /**
     * Starts commissioning with vendor 65521 and the given manual code, then advances the main
     * looper eleven seconds so that work the SDK posts within that time has run before the next
     * step.
     */
    private fun connect(code: String) {
        val payload = SetupPayload().apply { discriminator = SetupPayload.Discriminator(); vendorId = 65521; manualCode = code }
        ThingHomeSdk.getMatterDevActivatorInstance().matterSupport.connectDevice(app, payload, callback)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
    }

    @Test
    fun a_failsOnceWithoutInitPlayServicesOrAValidPayload() {
        // Nothing from this call reaches calls, so the list starts with the first connect's
        // failure.
        MatterSupportCommissioner.getInstance().sendCommissioningComplete("t", answer) // no delegate yet: dropped
        ThingHomeSdk.getMatterDevActivatorInstance().matterSupport.registerMatterSupportBridge(MatterSupportCommissioner.getInstance())
        connect("34970112332")
        // From here the SDK is initialised, so the remaining failures come from Play services and
        // from the payload.
        app.initAfterAgreement()
        GoogleApiAvailability.installed = false
        connect("34970112332")
        GoogleApiAvailability.installed = true
        connect("3497011233")
        connect("00000000000") // passcode 0: the SDK answers with an error
        // One entry per connect, except the zero passcode, which gets a commission request and
        // then a failure.
        assertEquals(listOf("fail STATE_NO_SERVICE commissionDevice: not support", "fail STATE_NO_SERVICE commissionDevice: not support",
            "fail STATE_NO_SERVICE commissionDevice:invalid onboarding payload", "commission 0 65521",
            "fail STATE_FAILED cancel or fail"), calls)
    }

    @Test
    fun b_agreementJoinsTheBridgeThatCommissionsOnceThroughPlayServices() {
        val bridge = MatterSupportCommissioner.getInstance()
        app.initAfterAgreement()
        connect("34970112332")
        bridge.sendCommissioningError("x", answer) // Play services has unbound the service
        // Runs what sendCommissioningError posted, so its answer is in calls before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("commission 20202021 65521", "finish", "answer error service is destroyed"), calls)
    }
}
