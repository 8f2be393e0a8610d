/*
 * Shows SceneCondition items in a RecyclerView. It uses the same SceneDetailItemBinding row and
 * SceneDetailViewHolder as the action list, each row bound through bindingCondition.
 * SceneConditionDiff decides which rows are rebound after submitList. List changes are only logged
 * here.
 */
package com.calverex.smart.scene.construct.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.construct.databinding.SceneDetailItemBinding
import com.calverex.smart.scene.model.condition.SceneCondition

class SceneConditionAdapter(
    private val onSceneDetailClickListener: OnSceneDetailClickListener,
) : ListAdapter<SceneCondition, RecyclerView.ViewHolder>(SceneConditionDiff) {

    companion object {
        const val TAG = "EditScene_SceneConditionAdapter"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = SceneDetailItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SceneDetailViewHolder(binding, onSceneDetailClickListener)
    }

    /**
     * The cast holds because onCreateViewHolder returns only SceneDetailViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder as SceneDetailViewHolder).bindingCondition(item)
    }

    /**
     * ListAdapter calls this once a submitted list has been committed. It only logs the sizes, for
     * example pre.size 2 and cur.size 3 after one condition is added.
     */
    override fun onCurrentListChanged(
        previousList: MutableList<SceneCondition>,
        currentList: MutableList<SceneCondition>
    ) {
        L.i(TAG, "onCurrentListChanged, pre.size: ${previousList.size}, cur.size: ${currentList.size}")
    }
}
