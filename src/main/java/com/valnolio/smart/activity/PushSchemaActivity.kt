/*
 * Handles deep links and push taps, then closes with no transition animation. onCreate calls
 * finish first and then tries handleRoute. Only when the link is not a recognised "dpdoorsmart"
 * route does the intent go to PushHelper. A recognised route waits on two shared observables in
 * Global, in order: initialisation must report true, then the current home must have a non-zero
 * id. After both, it opens a device panel or the message centre. Each wait takes only the first
 * matching emission.
 */
package com.valnolio.smart.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.valnolio.smart.Global
import com.valnolio.smart.R
import com.valnolio.smart.push.PushHelper
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.panelcaller.api.AbsPanelCallerService

class PushSchemaActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("jimmy", "PushSchemaActivity onCreate")
        overridePendingTransition(0,0);
        setContentView(R.layout.activity_schema)

        // finish only marks the activity to close, so the rest of onCreate still runs. The
        // subscriptions below can fire after the activity is gone and still capture it.
        finish()
        if (!handleRoute(intent)) {
            handleTuyaClick(intent)
        }

    }

    private fun handleTuyaClick(intent: Intent?) {
        intent?.let { PushHelper.handleTuyaMessageClicked(this, it) }
    }

    private fun handleRoute(intent: Intent): Boolean {
        Log.d("jimmy", "intent222 data:" + intent.data + " scheme:" + intent.data?.scheme)

        if (intent.data?.scheme == "dpdoorsmart") {
            Log.d("jimmy", "555555 path:" + intent.data?.path)
            when (intent.data?.path) {
                "/panel",
                "/videoCall" -> {
                    Log.d("jimmy", "66666 queryParameterNames:" + intent.data?.queryParameterNames.toString())
                    // A plain substring test on the raw query, so a parameter such as xdevId=1
                    // also passes. In that case getQueryParameter below yields null.
                    if (intent.data?.query?.contains("devId") == true) {
                        Log.d("jimmy","1111111")
                        // Wait until init is done and a home is loaded before opening the panel
                        Global.initObservable
                            .filter {
                                // Drops false emissions, and take(1) stops a later re-emission
                                // from opening the panel a second time.
                                it
                            }
                            .take(1)
                            .subscribe {
                                if (it) {
                                    Log.d("jimmy","222222222")
                                    Global.curHomeDetailsObservable
                                        .filter {homeBean ->
                                            homeBean.homeId != 0L
                                        }
                                        .take(1)
                                        .subscribe {
                                            Log.d("jimmy","33333:context:" + this)
                                            val devId = intent.data?.getQueryParameter("devId")
                                            val service = MicroContext.getServiceManager()
                                                .findServiceByInterface(AbsPanelCallerService::class.java.name) as AbsPanelCallerService
                                            // Inside these lambdas, this is the
                                            // PushSchemaActivity, which serves as the context for
                                            // the panel call.
                                            service.goPanelWithCheckAndTip(this,devId)
                                        }
                                }
                            }
                    }
                }
                "/messageCenter" -> {

                    Global.initObservable
                        .filter {
                            it
                        }
                        .take(1)
                        .subscribe {
                            if (it) {
                                Global.curHomeDetailsObservable
                                    .filter { homeBean ->
                                        homeBean.homeId != 0L
                                    }
                                    .take(1)
                                    .subscribe {
                                        // Built with the same two-step wait as the panel route, so
                                        // the message centre opens only once a home is loaded.
                                        UrlRouter.execute(
                                            UrlRouter.makeBuilder(
                                                this@PushSchemaActivity, "messageCenter"
                                            )
                                        )
                                    }
                            }
                        }
                }
                else -> {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Calling overridePendingTransition after super.finish removes the closing animation, matching
     * the zero transition set in onCreate.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0,0);
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("jimmy","PushSchemaActivity Destroy")
    }
}
