// The launcher: boots the app under Robolectric as Android would, then runs the commands read from standard input.
package launcher

import android.net.Uri
import java.io.PrintStream
import java.lang.reflect.InvocationTargetException
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog

/** Log tags of the test host that are left out of the printed log. */
private val quiet = listOf("/LifecycleMonitor:", "/WindowOnBackDispatcher:", "/RoboInstrumentation:")

/** Each command word with its handler; a handler gets the rest of the line. */
val commands: Map<String, (String) -> Unit> = mapOf(
    "dart" to ::dart,
    "open" to ::open,
    "click" to ::click,
    "type" to ::type,
    "back" to { _ -> back() },
    "shot" to ::shot,
    "new" to ::new,
    "invoke" to ::invoke,
    "show" to ::show,
    "plugin" to ::plugin,
    "wait" to { rest -> advance(rest.toLong()) },
    "route" to ::route,
    "push" to ::push,
)

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class Launcher {
    @Test
    fun run() {
        ShadowLog.stream = object : PrintStream(System.out, true) {
            override fun println(x: String?) {
                if (quiet.none { x?.contains(it) == true }) super.println(x)
            }
        }
        hookDart()
        // the phone's maker picks the push vendor, as Build.MANUFACTURER does on a phone
        System.getProperty("launcher.maker")?.let { ShadowBuild.setManufacturer(it) }
        try {
            println("MQTT broker: ssl://localhost:${Broker.start().second}")
            boot()
        } catch (e: Throwable) {
            report(e)
        }
        val input = System.`in`.bufferedReader()
        while (true) {
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty() || line.startsWith("#")) continue
            println("> $line")
            val word = line.substringBefore(' ')
            if (word == "quit") break
            val command = commands[word]
            if (command == null) {
                println("unknown command: $word (${commands.keys.joinToString()}, quit)")
                continue
            }
            try {
                command(line.substringAfter(' ', "").trim())
            } catch (e: Throwable) {
                report(e)
            }
        }
    }

    companion object {
        /** `--link <uri>` gives the launch intent that data (or -Dlauncher.link=<uri>); `--maker <name>` the phone's maker. */
        @JvmStatic
        fun main(args: Array<String>) {
            val link = args.indexOf("--link")
            if (link >= 0) System.setProperty("launcher.link", args[link + 1])
            val maker = args.indexOf("--maker")
            if (maker >= 0) System.setProperty("launcher.maker", args[maker + 1])
            val result = JUnitCore.runClasses(Launcher::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

/** Starts the launcher activity through the package's launch intent, then lets the splash delay run. */
fun boot() {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        ?: error("no launcher activity in the manifest")
    System.getProperty("launcher.link")?.let { intent.data = Uri.parse(it) }
    launch(intent, -1)
    advance(1600)
    printScreen()
}

fun report(e: Throwable) {
    var t = e
    while (t is InvocationTargetException && t.cause != null) t = t.cause!!
    println("error: $t")
    t.stackTrace.take(6).forEach { println("    at $it") }
    var cause = t.cause
    while (cause?.cause != null && cause.cause !== cause) cause = cause.cause
    if (cause != null) println("  caused by: $cause" + (cause.stackTrace.firstOrNull()?.let { " at $it" } ?: ""))
}

/** The rest of a line split into at most n words, the last keeping its spaces. */
fun words(rest: String, n: Int): List<String> = rest.split(Regex("\\s+"), n).filter { it.isNotEmpty() }
