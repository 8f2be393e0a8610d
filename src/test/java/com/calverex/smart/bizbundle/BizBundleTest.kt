/*
 * Checks what the SDK setup does after the user agreement and what BizBundleInitializer wires up.
 * That covers the Optimus managers started, the router scheme read from manifest metadata and the
 * common network params. It also covers route and service fallbacks and the login and logout
 * pipelines.
 */
package com.calverex.smart.bizbundle

import com.calverex.smart.android.network.ThingSmartNetWork
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.api.service.RedirectService
import com.calverex.smart.api.start.PipeLineManager
import com.calverex.smart.bizbundle.initializer.BizBundleInitializer
import com.calverex.smart.home.sdk.OptimusManager
import com.calverex.smart.optimus.sdk.ThingOptimusSdk
import com.valnolio.smart.DpinApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BizBundleTest {
    private val app = DpinApplication.instance!!

    @Test
    fun agreementStartsTheTwelveDescriptorsWhoseNewestVersionIsRead() {
        app.initAfterAgreement()
        // All twelve identifiers are compared, in start order.
        assertEquals(listOf("70", "71", "131", "32", "64", "79", "43", "35", "48", "46", "44", "73"), ThingOptimusSdk.managers.map { it.identifier() })
        assertEquals("6.0.4", OptimusManager().version())
    }

    @Test
    fun initializerSetsUpTheSdkAndForwardsLoginRoutesAndServices() {
        val calls = ArrayList<String>()
        // The first callback records routes nobody handles; the second records services nobody
        // provides.
        BizBundleInitializer.init(app, { _, request -> calls += "missing ${request.target}" }, { calls += "no service $it" })
        assertEquals("dpdoorsmart", UrlRouter.getScheme())
        assertEquals("6.0.4", ThingSmartNetWork.commonParams["bizBaseVersion"])
        BizBundleInitializer.registerService(RedirectService::class.java, RedirectService())
        // The interceptor records the target and passes it on, so the missing-route callback still
        // fires after it.
        BizBundleInitializer.registerRouter { builder, next -> calls += "intercepted ${builder.target}"; next.onContinue(builder) }
        UrlRouter.execute(UrlRouter.makeBuilder(app, "nowhere"))
        // Login and logout start their pipeline scenarios and add nothing to calls.
        BizBundleInitializer.onLogin()
        BizBundleInitializer.onLogout(app)
        assertEquals(listOf("intercepted nowhere", "missing nowhere"), calls)
        assertEquals(listOf("LoginPipelineScenarioType", "LogoutPipelineScenarioType"), PipeLineManager.started.map { it.substringAfterLast('.') })
    }

    @Test
    fun withoutMetaDataTheSchemeStays() {
        // With the metadata gone, init has no scheme to read and keeps the one set next.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData = null
        UrlRouter.setScheme("app")
        BizBundleInitializer.init(app, { _, _ -> }, {})
        assertEquals("app", UrlRouter.getScheme())
    }
}
