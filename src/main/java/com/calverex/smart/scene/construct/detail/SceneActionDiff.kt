/*
 * Lets RecyclerView's DiffUtil match scene actions across list updates and decide which rows must
 * be rebound.
 */
package com.calverex.smart.scene.construct.detail

import androidx.recyclerview.widget.DiffUtil
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.constant.deviceTypeActionArray

object SceneActionDiff : DiffUtil.ItemCallback<SceneAction>() {
    /**
     * Matches the same object, or the same non-null id; two actions without an id match only when
     * they are equal.
     */
    override fun areItemsTheSame(oldItem: SceneAction, newItem: SceneAction): Boolean =
        oldItem == newItem || (oldItem.id != null && oldItem.id == newItem.id)

    /** Device actions are always rebound, as their device may have gone offline or been removed. */
    override fun areContentsTheSame(oldItem: SceneAction, newItem: SceneAction): Boolean =
        newItem.actionExecutor !in deviceTypeActionArray && oldItem.actionExecutor == newItem.actionExecutor
                && oldItem.entityId == newItem.entityId && oldItem.executorProperty == newItem.executorProperty
}
