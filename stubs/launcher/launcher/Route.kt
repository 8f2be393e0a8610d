// The launcher's `route <target> [json params]`: a route as the SDK would execute it.
package launcher

import android.os.Bundle
import com.calverex.smart.api.router.UrlRouter
import org.robolectric.RuntimeEnvironment

fun route(rest: String) {
    val w = words(rest, 2)
    val params = Bundle()
    (parseJson(w.getOrNull(1)) as? Map<*, *>)?.forEach { (k, v) ->
        when (v) {
            is Int -> params.putInt(k.toString(), v)
            is Long -> params.putLong(k.toString(), v)
            is Boolean -> params.putBoolean(k.toString(), v)
            else -> params.putString(k.toString(), v?.let { if (it is String) it else toJson(it) })
        }
    }
    UrlRouter.execute(UrlRouter.makeBuilder(top() ?: RuntimeEnvironment.getApplication(), w[0], params, -1))
    follow()
    printScreen()
}
