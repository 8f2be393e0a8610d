// The launcher's activity stack: started activities are created and resumed, finished ones destroyed, results delivered;
// started services are run.
package launcher

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.Looper
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

class Entry(val controller: ActivityController<out Activity>, val caller: Activity?, val intent: Intent, val requestCode: Int) {
    val activity: Activity get() = controller.get()
    /** created, resumed, paused or stopped */
    var state = "created"
}

val stack = ArrayList<Entry>()

/** Reads the started-activity queue, which Robolectric keeps for the whole app. */
private val probe by lazy { shadowOf(Robolectric.buildActivity(Activity::class.java).get()) }
private var toasts = 0

fun top(): Activity? = stack.lastOrNull { !it.activity.isFinishing }?.activity

/** Starts the app activity an intent names or resolves to, above the current top. */
fun launch(intent: Intent, requestCode: Int): Activity? {
    val name = intent.component?.className
        ?: RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)?.activityInfo?.name
    val cls = name?.let { runCatching { Class.forName(it) }.getOrNull() }
    // Android's startActivity throws ActivityNotFoundException when nothing resolves, but here an
    // intent that names no class of this app, or names a class that is not an activity, is only
    // printed and null is returned.
    if (cls == null || !Activity::class.java.isAssignableFrom(cls)) {
        println("intent for no app activity: $intent")
        return null
    }
    @Suppress("UNCHECKED_CAST")
    return host(Robolectric.buildActivity(cls as Class<Activity>, intent), requestCode)
}

/**
 * Launch modes and intent flags such as FLAG_ACTIVITY_CLEAR_TOP are never read here, unlike
 * Android, so every start pushes one more entry on this single stack.
 */
fun host(controller: ActivityController<out Activity>, requestCode: Int): Activity {
    val below = stack.lastOrNull()
    val entry = Entry(controller, below?.activity, controller.intent, requestCode)
    if (below?.state == "resumed") {
        below.controller.pause()
        below.state = "paused"
    }
    stack += entry
    println("start ${entry.activity.javaClass.name}" + (entry.intent.data?.let { " data=$it" } ?: ""))
    controller.create()
    if (!entry.activity.isFinishing) {
        controller.start().postCreate(null).resume().visible().topActivityResumed(true)
        entry.state = "resumed"
        if (below?.state == "paused") {
            below.controller.stop()
            below.state = "stopped"
        }
    }
    return entry.activity
}

private fun destroy(entry: Entry) {
    if (entry.state == "resumed") entry.controller.pause()
    if (entry.state == "resumed" || entry.state == "paused") entry.controller.stop()
    entry.controller.destroy()
    stack.remove(entry)
    println("finish ${entry.activity.javaClass.name}")
    val caller = entry.caller
    if (entry.requestCode >= 0 && caller != null && stack.any { it.activity === caller }) {
        val result = shadowOf(entry.activity)
        println("result ${result.resultCode} to ${caller.javaClass.name}")
        shadowOf(caller).receiveResult(entry.intent, result.resultCode, result.resultIntent)
    }
}

/** Runs what is due on the main looper and follows the activities started or finished meanwhile. */
fun follow() {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount()
            println("toast \"${ShadowToast.getTextOfLatestToast()}\"")
        }
        val started = generateSequence { probe.nextStartedActivityForResult }.toList().asReversed()
        probe.clearNextStartedActivities()
        started.forEach { launch(it.intent, it.requestCode) }
        val services = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }.toList()
        services.forEach { startService(it) }
        val finished = stack.filter { it.activity.isFinishing }
        finished.forEach { destroy(it) }
        val last = stack.lastOrNull()
        if (last?.state == "stopped") last.controller.restart()
        if (last?.state == "stopped" || last?.state == "paused") {
            last.controller.resume().topActivityResumed(true)
            last.state = "resumed"
        }
        if (started.isEmpty() && finished.isEmpty() && services.isEmpty()) return
    }
}

private var serviceStarts = 0

/** Runs a started app service as Android would: created, then given the start command. */
private fun startService(intent: Intent) {
    val cls = intent.component?.className?.let { runCatching { Class.forName(it) }.getOrNull() }
    if (cls == null || !Service::class.java.isAssignableFrom(cls)) return println("intent for no app service: $intent")
    println("service ${cls.name}")
    // Unlike Android, which creates a running service once and only calls onStartCommand again for
    // later starts, every start here builds and creates a new instance, and no stop or destroy
    // follows.
    @Suppress("UNCHECKED_CAST")
    Robolectric.buildService(cls as Class<Service>, intent).create().startCommand(0, ++serviceStarts)
}

/** Lets time pass on the main looper, following activities as it goes. */
fun advance(ms: Long) {
    var left = ms
    while (left > 0) {
        val step = minOf(left, 100L)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
        left -= step
        follow()
    }
    follow()
}

fun open(rest: String) {
    val w = words(rest, 2)
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(app, cls(w[0]))
    (parseJson(w.getOrNull(1)) as? Map<*, *>)?.forEach { (k, v) ->
        when (v) {
            null, is String -> intent.putExtra(k.toString(), v as String?)
            is Int -> intent.putExtra(k.toString(), v)
            is Long -> intent.putExtra(k.toString(), v)
            is Double -> intent.putExtra(k.toString(), v)
            is Boolean -> intent.putExtra(k.toString(), v)
            else -> intent.putExtra(k.toString(), toJson(v))
        }
    }
    val from = top()
    if (from != null) from.startActivity(intent) else app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    follow()
    printScreen()
}

fun back() {
    val dialog = dialogs().lastOrNull()
    if (dialog != null) dialog.onBackPressed() else (top() ?: error("no activity")).onBackPressed()
    follow()
    printScreen()
}
