/*
 * Shows SceneAction items in a RecyclerView. Each row comes from one inflated
 * SceneDetailItemBinding wrapped in a SceneDetailViewHolder. All holders share the listener passed
 * in. ListAdapter diffs submitted lists with SceneActionDiff, so only rows that changed are
 * rebound.
 */
package com.calverex.smart.scene.construct.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.scene.business.extensions.subtitle
import com.calverex.smart.scene.business.extensions.title
import com.calverex.smart.scene.construct.databinding.SceneDetailItemBinding
import com.calverex.smart.scene.model.action.SceneAction

class SceneActionAdapter(
    private val onSceneDetailClickListener: OnSceneDetailClickListener,
) : ListAdapter<SceneAction, RecyclerView.ViewHolder>(SceneActionDiff) {

    /**
     * viewType is ignored, so every row uses the same layout and holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = SceneDetailItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SceneDetailViewHolder(binding, onSceneDetailClickListener)
    }

    /**
     * The cast depends on onCreateViewHolder creating only SceneDetailViewHolder. Adding a second
     * holder type would make this throw.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The log resolves title and subtitle against the application context on every bind,
        // separately from whatever the holder shows.
        L.i(
            "SceneActionAdapter",
            "position: $position, holder: ${holder.toString()}, bind action: ${item.title(MicroContext.getApplication())} - ${item.subtitle(MicroContext.getApplication())}"
        )
        (holder as SceneDetailViewHolder).bindingAction(item)
    }
}
