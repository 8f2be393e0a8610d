// Stand-in for the vendor scene SDK's model constants.
package com.calverex.smart.scene.model.constant

/** Condition entity types that name a device. */
val deviceTypeConditionArray = listOf(1)

/** Action executors that run a device's dps. */
val deviceTypeActionArray = listOf("dpIssue", "toggle")

enum class SendGidSidType(val type: Int) { ACTION_TYPE_ADD(1), ACTION_TYPE_DELETE(2) }
