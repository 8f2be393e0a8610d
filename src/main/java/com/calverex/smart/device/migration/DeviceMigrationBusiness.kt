/*
 * Builds ApiParams for four gateway-migration APIs and sends them through Business's async
 * helpers. startMigrateGateway wraps its listener in watching, which passes the answer on, then
 * reads targetGwId and transferStatus and tells every state listener. While that state is neither
 * FINISH nor FAILED, watching asks for the state again one second later through the handler init()
 * creates. Without init() there is no re-query, and onDestroy drops pending ones.
 */
package com.calverex.smart.device.migration

import android.os.Handler
import android.os.Looper
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse

/**
 * Gateway migration requests. Once init() has run, a started migration is watched: its state is
 * asked every second until it ends, and each state goes to the state listeners.
 */
class DeviceMigrationBusiness : Business() {
    /**
     * A set that keeps insertion order: a listener added twice is told once, and listeners are
     * told in the order they were added.
     */
    private val stateListeners = LinkedHashSet<IMigratedStateListener>()
    /**
     * Null until init(); every re-query goes through it with ?., so without init() a started
     * migration is reported once and never polled.
     */
    private var watcher: Handler? = null

    fun init() {
        // Bound to the main looper, so the delayed re-queries are posted on the main thread.
        watcher = Handler(Looper.getMainLooper())
    }

    fun startMigrateGateway(sourcesGwId: String, snOrGwId: String, gid: Long, listener: ResultListener<Map<String?, Any?>?>) {
        // The start answer goes through watching, which is what begins polling.
        ApiParams(API_START, "1.0").apply {
            putPostData("sourceGwId", sourcesGwId)
            putPostData("snOrGwId", snOrGwId)
            setGid(gid)
        }.also { asyncRequest(it, MAP, watching(listener)) }
    }

    fun getEnableMigratedGatewayList(gwId: String, gid: Long, listener: ResultListener<ArrayList<String>>) {
        ApiParams(API_LIST, "1.0").apply {
            putPostData("gwId", gwId)
            setGid(gid)
        }.also { asyncArrayList(it, String::class.java, listener) }
    }

    fun isSupportedMigrationWithGwId(gwId: String, listener: ResultListener<Boolean>) {
        ApiParams(API_SUPPORT, "1.0").apply { putPostData("gwId", gwId) }.also { asyncRequestBoolean(it, listener) }
    }

    fun getMigratedGwState(gwId: String, listener: ResultListener<Map<String?, Any?>?>) {
        // A caller's own listener here is not watched; only the internal re-queries pass through
        // watching.
        ApiParams(API_STATE, "1.0").apply { putPostData("gwId", gwId) }.also { asyncRequest(it, MAP, listener) }
    }

    fun addMigratedStateListener(listener: IMigratedStateListener) {
        stateListeners.add(listener)
    }

    fun removeMigratedStateListener(listener: IMigratedStateListener) {
        stateListeners.remove(listener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every pending re-query, so none fires after destruction.
        watcher?.removeCallbacksAndMessages(null)
    }

    /** Hands a state answer on, tells the state listeners and asks again while the migration runs. */
    private fun watching(listener: ResultListener<Map<String?, Any?>?>?): ResultListener<Map<String?, Any?>?> =
        object : ResultListener<Map<String?, Any?>?> {
            override fun onFailure(response: BusinessResponse?, result: Map<String?, Any?>?, apiName: String?) {
                // Failures are only forwarded; nothing is reposted, so one failed poll ends the
                // watch.
                listener?.onFailure(response, result, apiName)
            }

            override fun onSuccess(response: BusinessResponse?, result: Map<String?, Any?>?, apiName: String?) {
                listener?.onSuccess(response, result, apiName)
                // An answer that is null or has no targetGwId ends here, without telling listeners
                // or polling.
                val gwId = result?.get("targetGwId") as String? ?: return
                val state = result["transferStatus"] as String?
                stateListeners.forEach { it.onMigratedState(gwId, state) }
                // Any other state, including a missing one, is asked again 1000 ms later, and this
                // repeats until FINISH, FAILED, a failure or onDestroy.
                if (state != IDeviceMigrationManager.FINISH && state != IDeviceMigrationManager.FAILED) {
                    // Polls query the new gateway's id with watching(null), so the original
                    // listener hears only the start answer while state listeners hear every poll.
                    watcher?.postDelayed({ getMigratedGwState(gwId, watching(null)) }, 1000)
                }
            }
        }

    companion object {
        private const val API_START = "thing.m.gateway.migration.start"
        private const val API_LIST = "thing.m.gateway.migration.list"
        private const val API_SUPPORT = "thing.m.gateway.migration.support"
        private const val API_STATE = "thing.m.gateway.migration.state"

        /**
         * Map::class.java is cast to the nullable generic map type asyncRequest expects; generics
         * are erased at runtime, so the cast is unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        private val MAP = Map::class.java as Class<Map<String?, Any?>?>
    }
}
