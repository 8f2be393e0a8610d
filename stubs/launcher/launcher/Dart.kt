// The launcher's Dart side: calls from Dart on a channel of the current Flutter activity's engine; calls the app sends to Dart are printed.
package launcher

import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

fun hookDart() {
    BinaryMessenger.dart = BinaryMessenger.Dart { channel, method, arguments -> println("to dart: $channel $method ${toJson(arguments)}") }
}

fun dart(rest: String) {
    val w = words(rest, 3)
    val flutter = stack.map { it.activity }.lastOrNull { it is FlutterActivity && !it.isFinishing } as FlutterActivity?
        ?: error("no Flutter activity")
    val reply = Reply("${w[0]} ${w[1]}")
    if (!flutter.flutterEngine.dartExecutor.binaryMessenger.callFromDart(w[0], w[1], parseJson(w.getOrNull(2)), reply)) {
        println("no handler on ${w[0]}: not implemented")
        return
    }
    follow()
    if (!reply.done) println("no reply")
}

/** The reply Dart waits for; printed when it comes, even after the command. */
class Reply(private val call: String) : MethodChannel.Result {
    var done = false

    private fun answer(text: String) {
        done = true
        println("reply $call: $text")
    }

    override fun success(result: Any?) = answer("success ${toJson(result)}")

    override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) =
        answer("error $errorCode $errorMessage" + (errorDetails?.let { " " + toJson(it) } ?: ""))

    override fun notImplemented() = answer("not implemented")
}
