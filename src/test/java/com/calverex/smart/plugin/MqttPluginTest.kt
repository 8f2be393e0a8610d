package com.calverex.smart.plugin

import android.os.Looper
import com.valnolio.smart.AppHarness
import io.moquette.broker.Server
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import java.util.Properties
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
        Container.printed.clear()
    }

    private fun freePort() = ServerSocket(0).use { it.localPort }

    /** Calls the plugin, then waits (a real network) until the container printed n lines for it. */
    private fun call(method: String, json: String? = null, n: Int = 1): List<String> {
        val from = Container.printed.size
        Container.call(app.main, "TUNIMQTTManager", method, json)
        val end = System.currentTimeMillis() + 20000
        while (Container.printed.size < from + n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return Container.printed.drop(from)
    }

    /** Moquette on loopback with TLS only, its key made by keytool; the JVM trusts it through its trust store setting. */
    private fun startBroker(): Pair<Server, Int> {
        val store = File(Files.createTempDirectory("broker").toFile(), "broker.p12").path
        val keytool = ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "broker", "-keyalg", "RSA",
            "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "1", "-storetype", "PKCS12",
            "-keystore", store, "-storepass", "secret1", "-keypass", "secret1").inheritIO().start()
        assertEquals(0, keytool.waitFor())
        System.setProperty("javax.net.ssl.trustStore", store)
        System.setProperty("javax.net.ssl.trustStorePassword", "secret1")
        val port = freePort()
        val server = Server()
        server.startServer(Properties().apply {
            putAll(mapOf("host" to "127.0.0.1", "port" to "disabled", "ssl_port" to "$port", "jks_path" to store, "key_store_type" to "pkcs12",
                "key_store_password" to "secret1", "key_manager_password" to "secret1", "allow_anonymous" to "true",
                "persistence_enabled" to "false", "telemetry_enabled" to "false"))
        })
        return server to port
    }

    @Test
    fun aMessageOnASubscribedTopicComesBackAsAnEvent() {
        val (broker, port) = startBroker()
        try {
            assertEquals(listOf("TUNIMQTTManager.createMQTTClient success {}"), call("createMQTTClient"))
            assertEquals(listOf("event TUNIMQTTManager.stateChange t1 {\"state\":2}", "TUNIMQTTManager.connect success {}"),
                call("connect", """{"host":"localhost","port":$port,"clientId":"app-1","userName":"ann","password":"pw","taskId":"t1"}""", 2))
            assertEquals(listOf("TUNIMQTTManager.onMessage success {}"), call("onMessage", """{"taskId":"m1"}"""))
            assertEquals(listOf("TUNIMQTTManager.subscribe success {}"), call("subscribe", """{"topic":"home/lamp"}"""))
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
        // no client yet: the calls give no answer at all
        for (method in listOf("subscribe", "publish", "disconnect")) assertEquals(emptyList<String>(), call(method, """{"topic":"a","message":"x"}""", 0))
        assertEquals(listOf("TUNIMQTTManager.onStateChange success {}"), call("onStateChange", """{"taskId":"s1"}"""))
        val taken = listOf("TUNIMQTTManager.onMessage fail {\"errorCode\":9008,\"errorMsg\":\"任务已存在\"}")
        assertEquals(taken, call("onMessage", """{"taskId":"s1"}"""))
        assertEquals(listOf("TUNIMQTTManager.offStateChange success {}"), call("offStateChange", """{"taskId":"s1"}"""))
        assertEquals(listOf("TUNIMQTTManager.onMessage success {}"), call("onMessage", """{"taskId":"s1"}"""))
        // nothing listens on the port: the failure comes back; the client, never connected, then answers nothing
        val failed = call("connect", """{"host":"localhost","port":${freePort()},"clientId":"app-2","userName":"ann","password":"pw","taskId":"t2"}""")
        assertEquals(listOf("TUNIMQTTManager.connect fail {\"errorCode\":9008,\"errorMsg\":\"Unable to connect to server\"}"), failed)
        assertEquals(emptyList<String>(), call("subscribe", """{"topic":"a"}""", 0))
    }
}
