// Part of the stand-in cloud: device pairing. Pairing tokens for a home (valid 10 minutes, counted on
// the phone's clock so that tests can move it), the app's pairing config, gateway categories, and the
// devices waiting to be paired near the phone, from the data file's "activator" entry.
package standin.cloud

import android.os.SystemClock
import com.alibaba.fastjson.JSONObject

object Activator {
    private const val TOKEN_LIFE = 10 * 60 * 1000L

    fun data(): JSONObject = Cloud.state.getJSONObject("activator") ?: JSONObject().also { Cloud.state["activator"] = it }

    private fun tokens(): JSONObject = data().getJSONObject("tokens") ?: JSONObject().also { data()["tokens"] = it }

    /** A new token for a home of the logged-in user; null for another home. */
    fun token(homeId: Long): String? {
        if (Cloud.myHomes().none { it.getLongValue("homeId") == homeId }) return null
        val token = "act-" + Cloud.nextId()
        tokens()[token] = JSONObject().fluentPut("homeId", homeId).fluentPut("expires", SystemClock.uptimeMillis() + TOKEN_LIFE)
        return token
    }

    /** Extends a token that is known and not expired. */
    fun refresh(token: String?): Boolean {
        val t = tokens().getJSONObject(token ?: return false)?.takeIf { it.getLongValue("expires") >= SystemClock.uptimeMillis() } ?: return false
        t["expires"] = SystemClock.uptimeMillis() + TOKEN_LIFE
        return true
    }

    fun list(key: String): List<JSONObject> = Cloud.list(data(), key).map { it as JSONObject }
}
