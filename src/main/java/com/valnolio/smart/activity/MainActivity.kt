/*
 * Hosts the Flutter UI and connects it to native code. When the engine is configured, a
 * TuyaChannel is built on the engine's binary messenger and kept in a field. Later, a screen that
 * returns RESULT_OK with one of three known request codes makes that channel trigger a scene
 * refresh; any other code or result is ignored.
 */
package com.valnolio.smart.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.valnolio.smart.channel.TuyaChannel
import com.valnolio.smart.push.PushHelper
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {

    /**
     * Stays null until configureFlutterEngine runs, so a result that arrives earlier is dropped by
     * the ?. call.
     */
    private var tuyaChannel: TuyaChannel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("jimmy", "oncreate intent data:" + intent.data)
    }

    override fun onNewIntent(intent: Intent) {
        Log.d("jimmy", "onNewIntent data:" + intent.data)
        super.onNewIntent(intent)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        tuyaChannel = TuyaChannel(this, messenger)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("jimmy", "requestCode:" + resultCode + ", requestCode: " + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            // Panel, camera and gateway caller request codes
            when (requestCode) {
                1000001,
                1000002,
                1000003 ->
                    tuyaChannel?.notifySceneRefresh()
            }
        }
    }

    private fun handleTuyaClick(intent: Intent?) {
        intent?.let { PushHelper.handleTuyaMessageClicked(this, it) }
    }

    private fun handleRoute(intent: Intent?): Boolean {
        return false
    }

}
