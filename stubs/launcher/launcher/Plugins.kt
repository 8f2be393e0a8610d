// The launcher's plugin command: calls a mini-app plugin through the container stand-in, as a mini-app would.
package launcher

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.miniapp.Container

/**
 * `plugin <class> <method> [json]`: the plugin (made on the top activity) gets the call; its answers and
 * events are printed, and a permission prompt it raises. `plugin grant|deny` answers that prompt as the
 * user would: the activity gets the result and hands it to the container.
 */
fun plugin(rest: String) {
    val w = words(rest, 3)
    val page = top()
    val asked = page?.let { shadowOf(it).lastRequestedPermission }
    val printed = Container.printed.size
    if (w[0] == "grant" || w[0] == "deny") {
        val request = asked ?: error("no permission prompt")
        // Grant gives every requested permission at once. On Android a user can allow some
        // permissions of one request and refuse others, which this command cannot express.
        if (w[0] == "grant") shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        val results = request.requestedPermissions.map { page!!.checkSelfPermission(it) }.toIntArray()
        // as the system's permission screen answers the activity
        val data = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results)
        Activity::class.java.getDeclaredMethod("dispatchActivityResult", String::class.java, Int::class.java, Int::class.java, Intent::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(page, "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data, "permissions")
        Container.onRequestPermissionsResult(page, request.requestCode, request.requestedPermissions, results)
    } else {
        Container.call(page ?: RuntimeEnvironment.getApplication(), w[0], w[1], w.getOrNull(2))
    }
    // the plugin may answer from another thread (network): wait a little for its first line
    val end = System.currentTimeMillis() + 3000
    while (Container.printed.size == printed && System.currentTimeMillis() < end) {
        follow()
        Thread.sleep(20)
    }
    follow()
    val prompt = page?.let { shadowOf(it).lastRequestedPermission }
    if (prompt != null && prompt !== asked) println("permission prompt ${prompt.requestedPermissions.joinToString()} (request ${prompt.requestCode})")
}
