/*
 * Drives the TUNIMQTTManager plugin through Container against a broker from Broker.start,
 * comparing the exact lines Container prints for each call and for the events the plugin emits.
 * Every call notes how many lines were printed before it and returns only the new ones. Answers
 * come back from the network, so call keeps idling the main looper until enough lines appear. One
 * test walks a connected client from listener registration to disconnect. The other covers calls
 * with no client, clashing listener task ids and a connect that cannot reach a broker.
 */
package com.calverex.smart.plugin

import launcher.Broker

import android.os.Looper
import com.valnolio.smart.AppHarness
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.miniapp.Container

@RunWith(RobolectricTestRunner::class)
class MqttPluginTest {
    private lateinit var app: AppHarness

    @Before
    fun setUp() {
        app = AppHarness()
        // Container.printed outlives each test, so it is emptied here to keep one test's output
        // from showing up in the next.
        Container.printed.clear()
    }

    /**
     * Port 0 makes the system pick a free port, and the socket closes when use returns, so nothing
     * is listening there when a connect is tried later.
     */
    private fun freePort() = ServerSocket(0).use { it.localPort }

    /** Calls the plugin, then waits (a real network) until the container printed n lines for it. */
    private fun call(method: String, json: String? = null, n: Int = 1): List<String> {
        val from = Container.printed.size
        Container.call(app.main, "TUNIMQTTManager", method, json)
        val end = System.currentTimeMillis() + 20000
        // The loop stops once n new lines exist or after 20000 ms; on timeout the shorter list is
        // returned, so the assertion shows what was missing.
        while (Container.printed.size < from + n && System.currentTimeMillis() < end) {
            // Idling runs whatever the plugin posted to the main thread, which is where its
            // answers are printed.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return Container.printed.drop(from)
    }

    @Test
    fun aMessageOnASubscribedTopicComesBackAsAnEvent() {
        val (broker, port) = Broker.start()
        try {
            assertEquals(listOf("TUNIMQTTManager.createMQTTClient success {}"), call("createMQTTClient"))
            // The stateChange event for task t1 is printed before connect's own success line, so
            // this call waits for two lines.
            assertEquals(listOf("event TUNIMQTTManager.stateChange t1 {\"state\":2}", "TUNIMQTTManager.connect success {}"),
                call("connect", """{"host":"localhost","port":$port,"clientId":"app-1","userName":"ann","password":"pw","taskId":"t1"}""", 2))
            assertEquals(listOf("TUNIMQTTManager.onMessage success {}"), call("onMessage", """{"taskId":"m1"}"""))
            assertEquals(listOf("TUNIMQTTManager.subscribe success {}"), call("subscribe", """{"topic":"home/lamp"}"""))
            // The success line and the echoed message may arrive in either order, hence
            // containsAll. The message event carries t1, the connect task id, and not m1.
            val published = call("publish", """{"topic":"home/lamp","message":"on"}""", 2)
            assertTrue(published.toString(), published.containsAll(listOf("TUNIMQTTManager.publish success {}",
                "event TUNIMQTTManager.message t1 {\"message\":\"on\",\"topic\":\"home/lamp\"}")))
            assertEquals(listOf("TUNIMQTTManager.unsubscribe success {}"), call("unsubscribe", """{"topic":"home/lamp"}"""))
            assertEquals(listOf("TUNIMQTTManager.disconnect success {}"), call("disconnect", """{"taskId":"t1"}"""))
        } finally {
            broker.stopServer()
        }
    }

    @Test
    fun listenerTasksAndCallsWithoutAConnection() {
        // no client yet: the calls fail
        for (method in listOf("subscribe", "publish", "disconnect"))
            // No client has been created in this test, so each call fails with 9008 and the
            // generic error text.
            assertEquals(listOf("TUNIMQTTManager.$method fail {\"errorCode\":9008,\"errorMsg\":\"internal error\"}"), call(method, """{"topic":"a","message":"x"}"""))
        assertEquals(listOf("TUNIMQTTManager.onStateChange success {}"), call("onStateChange", """{"taskId":"s1"}"""))
        val taken = listOf("TUNIMQTTManager.onMessage fail {\"errorCode\":9008,\"errorMsg\":\"任务已存在\"}")
        // The id s1 is already held by the onStateChange listener, so onMessage is refused;
        // offStateChange frees it and the same registration then succeeds.
        assertEquals(taken, call("onMessage", """{"taskId":"s1"}"""))
        assertEquals(listOf("TUNIMQTTManager.offStateChange success {}"), call("offStateChange", """{"taskId":"s1"}"""))
        assertEquals(listOf("TUNIMQTTManager.onMessage success {}"), call("onMessage", """{"taskId":"s1"}"""))
        // nothing listens on the port: the failure comes back; the client, never connected, then refuses at once
        val failed = call("connect", """{"host":"localhost","port":${freePort()},"clientId":"app-2","userName":"ann","password":"pw","taskId":"t2"}""")
        assertEquals(listOf("TUNIMQTTManager.connect fail {\"errorCode\":9008,\"errorMsg\":\"Unable to connect to server\"}"), failed)
        for (method in listOf("subscribe", "publish"))
            assertEquals(listOf("TUNIMQTTManager.$method fail {\"errorCode\":9008,\"errorMsg\":\"Client is not connected\"}"), call(method, """{"topic":"a","message":"x"}"""))
    }
}
