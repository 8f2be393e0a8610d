// Stand-in for the vendor cloud: one in-memory state (accounts, sessions, homes, rooms, devices,
// groups, scenes, push tokens, per-API data) loaded from the JSON data file that the system
// property "cloud.data" names (default stubs/cloud.json). The SDK stand-ins work on this state.
package standin.cloud

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import java.io.File

object Cloud {
    /** The whole state, as the data file gives it and as requests change it. */
    lateinit var state: JSONObject
        private set

    /** uid of the account with a session, null while nobody is logged in. */
    var sessionUid: String? = null

    /** Verification codes sent, by "callingCode|name|type". */
    val sentCodes = HashMap<String, String>()

    /** Every request the network API got: api, version, postData, session flag. */
    val requests = ArrayList<JSONObject>()

    init {
        load(System.getProperty("cloud.data", "stubs/cloud.json"))
    }

    fun load(path: String) {
        state = JSON.parseObject(File(path).readText())
        sessionUid = null
        sentCodes.clear()
        requests.clear()
    }

    fun list(obj: JSONObject, key: String): JSONArray =
        obj.getJSONArray(key) ?: JSONArray().also { obj[key] = it }

    fun users(): JSONArray = list(state, "users")

    fun user(): JSONObject? = users().map { it as JSONObject }.firstOrNull { it.getString("uid") == sessionUid }

    fun homes(): List<JSONObject> = list(state, "homes").map { it as JSONObject }

    /** The homes the logged-in user is a member of. */
    fun myHomes(): List<JSONObject> =
        homes().filter { sessionUid != null && list(it, "members").contains(sessionUid) }

    fun home(homeId: Long): JSONObject? = homes().firstOrNull { it.getLongValue("homeId") == homeId }

    fun allDevices(): List<Pair<JSONObject, JSONObject>> =
        homes().flatMap { home -> list(home, "devices").map { home to (it as JSONObject) } }

    fun device(devId: String?): JSONObject? = allDevices().firstOrNull { it.second.getString("devId") == devId }?.second

    fun homeOfDevice(devId: String?): JSONObject? = allDevices().firstOrNull { it.second.getString("devId") == devId }?.first

    fun allGroups(): List<Pair<JSONObject, JSONObject>> =
        homes().flatMap { home -> list(home, "groups").map { home to (it as JSONObject) } }

    fun group(groupId: Long): JSONObject? = allGroups().firstOrNull { it.second.getLongValue("id") == groupId }?.second

    fun nextId(): Long {
        val id = state.getLongValue("nextId").takeIf { it > 0 } ?: 100000L
        state["nextId"] = id + 1
        return id
    }

    /** Writes a verification code to the log, as an SMS gateway would, and keeps it. */
    fun sendCode(callingCode: String, name: String, type: Int): String {
        val code = (100000 + (Math.random() * 900000).toInt()).toString()
        sentCodes["$callingCode|$name|$type"] = code
        Log.i("SmsGateway", "verification code for +$callingCode $name (type $type): $code")
        return code
    }

    fun checkCode(callingCode: String, name: String, type: Int, code: String): Boolean =
        sentCodes["$callingCode|$name|$type"] == code

    /**
     * Sets dps on a device when each one fits the device's schema (a known dp id and a value of its
     * type), then reports the change to the device's listener. False when any dp does not fit.
     */
    fun applyDps(device: JSONObject, values: JSONObject): Boolean {
        val schema = list(device, "schema").associateBy { (it as JSONObject).getString("id") }
        for ((dp, value) in values) {
            val type = (schema[dp] as JSONObject?)?.let { JSON.toJSON(it["property"]) as? JSONObject ?: JSON.parseObject(it.getString("property")) }
            val ok = when {
                schema.isEmpty() -> true
                type == null -> false
                type.getString("type") == "bool" -> value is Boolean
                type.getString("type") == "value" -> value is Number &&
                    value.toDouble() >= type.getDoubleValue("min") && value.toDouble() <= (type.getDouble("max") ?: Double.MAX_VALUE)
                type.getString("type") == "enum" -> type.getJSONArray("range")?.contains(value) ?: true
                else -> value is String
            }
            if (!ok) return false
        }
        (device.getJSONObject("dps") ?: JSONObject().also { device["dps"] = it }).putAll(values)
        com.calverex.smart.home.sdk.ThingDevice.listeners[device.getString("devId")]?.onDpUpdate(device.getString("devId"), values.toJSONString())
        return true
    }

    private fun homeListeners() = com.calverex.smart.home.sdk.ThingHomeSdk.getHomeManagerInstance().listeners.toList()

    /** A home made for the logged-in user (as another app or the web would make it); the home manager's listeners are told. */
    fun addHome(name: String): Long {
        val homeId = nextId()
        list(state, "homes").add(JSONObject().fluentPut("homeId", homeId).fluentPut("name", name)
            .fluentPut("members", JSONArray().fluentAdd(sessionUid)))
        homeListeners().forEach { it.onHomeAdded(homeId) }
        return homeId
    }

    fun renameHome(homeId: Long, name: String) {
        home(homeId)?.put("name", name) ?: return
        homeListeners().forEach { it.onHomeInfoChanged(homeId) }
    }

    fun removeHome(homeId: Long) {
        if (list(state, "homes").removeIf { (it as JSONObject).getLongValue("homeId") == homeId }) {
            homeListeners().forEach { it.onHomeRemoved(homeId) }
        }
    }

    /** A device going on- or offline reports it to its listener. */
    fun setDeviceOnline(devId: String, online: Boolean) {
        device(devId)?.put("online", online) ?: return
        com.calverex.smart.home.sdk.ThingDevice.listeners[devId]?.onStatusChanged(devId, online)
    }

    /** A device removed from its home (unbound) reports it to its listener. */
    fun removeDevice(devId: String) {
        if (homeOfDevice(devId)?.let { home -> list(home, "devices").removeIf { (it as JSONObject).getString("devId") == devId } } == true) {
            com.calverex.smart.home.sdk.ThingDevice.listeners[devId]?.onRemoved(devId)
        }
    }

    fun findUser(callingCode: String, name: String): JSONObject? = users().map { it as JSONObject }.firstOrNull {
        it.getString("countryCode") == callingCode && (it.getString("mobile") == name || it.getString("email") == name)
    }
}
