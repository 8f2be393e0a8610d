/*
 * Keeps found device beans in arrival order and shows each one's name in a cell. Callers add
 * batches with insertItemData and wipe the list with clearData, and each call notifies only the
 * rows it changed. The click listener is read at tap time, so a listener set after binding still
 * fires.
 */
package com.calverex.smart.activator.home.entrance.autoscan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean
import com.calverex.smart.activator.home.entrance.R

/**
 * Found devices as grid cells; a tap on a cell hands its device on. Cells are one column of a
 * screen's grid wide (maxItems is a screen's worth in two rows), so a horizontal grid keeps the
 * vertical grid's cell size.
 */
class SearchedDevGridStyleAdapter(private val context: Context, private val maxItems: Int) :
    RecyclerView.Adapter<SearchedDevGridStyleAdapter.Holder>() {

    private val items = ArrayList<ThingActivatorScanDeviceBean>()
    private var onDevItemClick: ((ThingActivatorScanDeviceBean) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_dev_name)
    }

    fun setOnDevItemClickListener(listener: (ThingActivatorScanDeviceBean) -> Unit) {
        onDevItemClick = listener
    }

    fun insertItemData(list: MutableList<ThingActivatorScanDeviceBean>) {
        // start is taken before addAll, so the inserted range covers exactly the new rows. An
        // empty list notifies a zero-length range.
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun clearData() {
        // The count is read before clear, because afterwards it would be 0.
        val count = items.size
        items.clear()
        notifyItemRangeRemoved(0, count)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.activator_searched_dev_item, parent, false)
        // For example, maxItems 8 gives 4 columns, so on a 1080 px wide screen each cell is 270
        // px. With maxItems 0 to 3, 8/2-style division yields 0 or 1; the value is raised to 1, so
        // the cell spans the whole width.
        view.layoutParams.width = context.resources.displayMetrics.widthPixels / (maxItems / 2).coerceAtLeast(1)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = items[position]
        holder.name.text = bean.name
        // The bean is captured at bind time, so a tap reports the device that was shown in that
        // cell.
        holder.itemView.setOnClickListener { onDevItemClick?.invoke(bean) }
    }
}
