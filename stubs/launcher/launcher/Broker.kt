// A real MQTT broker on this machine for the MQTT plugin: Moquette on loopback with TLS only, its
// key made by keytool; the JVM trusts it through its trust store setting. Started by the launcher
// (it prints the port) and by the tests.
package launcher

import io.moquette.broker.Server
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import java.util.Properties

object Broker {
    /** Starts a broker and returns it with its TLS port. */
    fun start(): Pair<Server, Int> {
        val store = File(Files.createTempDirectory("broker").toFile(), "broker.p12").path
        val keytool = ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "broker", "-keyalg", "RSA",
            "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "1", "-storetype", "PKCS12",
            "-keystore", store, "-storepass", "secret1", "-keypass", "secret1").redirectErrorStream(true).start()
        keytool.inputStream.readBytes()
        check(keytool.waitFor() == 0) { "keytool failed" }
        System.setProperty("javax.net.ssl.trustStore", store)
        System.setProperty("javax.net.ssl.trustStorePassword", "secret1")
        val port = ServerSocket(0).use { it.localPort }
        val server = Server()
        server.startServer(Properties().apply {
            putAll(mapOf("host" to "127.0.0.1", "port" to "disabled", "ssl_port" to "$port", "jks_path" to store, "key_store_type" to "pkcs12",
                "key_store_password" to "secret1", "key_manager_password" to "secret1", "allow_anonymous" to "true",
                "persistence_enabled" to "false", "telemetry_enabled" to "false"))
        })
        return server to port
    }
}
