/*
 * Called once for each state answer that carries a targetGwId; FINISH or FAILED is the last one
 * for that watch.
 */
package com.calverex.smart.device.migration

/** Told each state of a running gateway migration (see IDeviceMigrationManager's state names). */
interface IMigratedStateListener {
    fun onMigratedState(targetGwId: String, state: String?)
}
