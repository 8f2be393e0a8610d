/*
 * Plain holder whose three fields are nullable strings, null until set.
 */
package com.calverex.smart.device.migration.bean

/** A gateway migration: its state and the old and new gateway. */
class MigrationInfo {
    var status: String? = null
    var sourceGwId: String? = null
    var targetGwId: String? = null
}
