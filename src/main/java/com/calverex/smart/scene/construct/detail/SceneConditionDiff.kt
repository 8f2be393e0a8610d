/*
 * Decides how a SceneCondition list changes for SceneConditionAdapter. Rows match when they are
 * equal or share a non-null id. Matched rows count as unchanged only when these all agree: type,
 * sub-ids, the title and subtitle resolved with the application context, and the icons.
 */
package com.calverex.smart.scene.construct.detail

import androidx.recyclerview.widget.DiffUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.scene.business.extensions.cloudIcon
import com.calverex.smart.scene.business.extensions.localIcon
import com.calverex.smart.scene.business.extensions.subtitle
import com.calverex.smart.scene.business.extensions.title
import com.calverex.smart.scene.model.condition.SceneCondition
import com.calverex.smart.scene.model.constant.deviceTypeConditionArray

object SceneConditionDiff : DiffUtil.ItemCallback<SceneCondition>() {
    private const val TAG = "EditScene_SceneConditionDiff"

    override fun areItemsTheSame(oldItem: SceneCondition, newItem: SceneCondition): Boolean {
        // Two conditions that both have a null id match only when they are equal.
        val same = (oldItem == newItem) || (oldItem.id != null && oldItem.id == newItem.id)
        L.d(TAG, "oldItem.id: ${oldItem.id} areItemsTheSame: $same")
        return same
    }

    override fun areContentsTheSame(oldItem: SceneCondition, newItem: SceneCondition): Boolean {
        // Device-type conditions are never treated as unchanged, so they are always rebound
        val defaultIcon = deviceTypeConditionArray.contains(newItem.entityType).not()
        // Example: two matched non-device conditions agree on type, sub-ids and text, and both
        // have a null cloudIcon, so the result depends on localIcon. If both cloudIcon values are
        // the same non-null value, localIcon is never compared.
        val same = (oldItem.entityType == newItem.entityType)
                && (oldItem.entitySubIds == newItem.entitySubIds)
                && (oldItem.title(MicroContext.getApplication()) == newItem.title(MicroContext.getApplication()))
                && (oldItem.subtitle(MicroContext.getApplication()) == newItem.subtitle(MicroContext.getApplication()))
                && (defaultIcon && (oldItem.cloudIcon == newItem.cloudIcon)
                && (newItem.cloudIcon != null || oldItem.localIcon == newItem.localIcon))
        L.d(TAG, "oldItem.id: ${oldItem.id} areContentsTheSame: $same")
        return same
    }
}
