// Stand-in for the vendor scene bundle's row texts and icons of conditions and actions, from the
// devices and groups of the SDK's data cache.
package com.calverex.smart.scene.business.extensions

import android.content.Context
import android.text.SpannableStringBuilder
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.scene.business.R
import com.calverex.smart.scene.business.util.DeviceUtil
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.condition.SceneCondition
import com.calverex.smart.scene.model.constant.deviceTypeActionArray
import com.calverex.smart.scene.model.constant.deviceTypeConditionArray

private fun SceneAction.isGroup() = actionExecutor == "deviceGroupDpIssue"

private fun SceneAction.group() = ThingHomeSdk.getDataInstance().getGroupBean(entityId?.toLongOrNull() ?: 0L)

private fun SceneCondition.device() = if (entityType in deviceTypeConditionArray) DeviceUtil.getDevice(entityId ?: "") else null

private fun SceneAction.device() = if (actionExecutor in deviceTypeActionArray) DeviceUtil.getDevice(entityId ?: "") else null

fun title(condition: SceneCondition, context: Context): String = condition.entityName ?: condition.device()?.name ?: ""

fun subtitle(condition: SceneCondition, context: Context): CharSequence = condition.exprDisplay ?: ""

fun title(action: SceneAction, context: Context): String =
    action.entityName ?: (if (action.isGroup()) action.group()?.name else action.device()?.name) ?: ""

/** "dp name: value" for each dp the action sets, named by the device's schema. */
fun subtitle(action: SceneAction, context: Context): SpannableStringBuilder {
    val device = if (action.isGroup()) action.group()?.deviceBeans?.firstOrNull() else action.device()
    val schema = device?.productBean?.schemaInfo?.schemaMap
    return SpannableStringBuilder(action.executorProperty?.entries?.joinToString(", ") { "${schema?.get(it.key)?.name ?: it.key}: ${it.value}" } ?: "")
}

fun getCloudIcon(condition: SceneCondition): String? = condition.productPic ?: condition.device()?.iconUrl

fun getCloudIcon(action: SceneAction): String? = action.productPic ?: if (action.isGroup()) action.group()?.iconUrl else action.device()?.iconUrl

fun getLocalIcon(condition: SceneCondition): Int =
    if (condition.entityType in deviceTypeConditionArray) R.drawable.scene_icon_device else R.drawable.scene_icon_default

fun getLocalIcon(action: SceneAction): Int =
    if (action.isGroup() || action.actionExecutor in deviceTypeActionArray) R.drawable.scene_icon_device else R.drawable.scene_icon_default
