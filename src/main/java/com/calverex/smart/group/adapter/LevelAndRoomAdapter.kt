/*
 * Shows the room filter as a list of levels, each a heading over a three-column grid of its rooms,
 * and passes the same select listener to every room grid. refresh swaps in new data by copying it
 * into the list the adapter holds.
 */
package com.calverex.smart.group.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.group.R
import com.calverex.smart.group.bean.LevelOrRoomBean
import com.calverex.smart.group.view.IRoomSelectListener

/** One row per level: its name over a grid of its room chips (RoomAdapter on the level's own list). */
class LevelAndRoomAdapter(
    private val mContext: Context,
    private val list: ArrayList<LevelOrRoomBean>,
    private val listener: IRoomSelectListener
) : RecyclerView.Adapter<LevelAndRoomAdapter.LevelHolder>() {

    class LevelHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvLevel: TextView = view.findViewById(R.id.tvLevel)
        val rvRoom: RecyclerView = view.findViewById(R.id.rvRoom)
    }

    /** Copies into the list this adapter was given, so the owner's list shows what is displayed. */
    fun refresh(data: ArrayList<LevelOrRoomBean>) {
        // data must not be this same list, because clearing first would empty it before the copy.
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LevelHolder(LayoutInflater.from(mContext).inflate(R.layout.sku_item_level, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: LevelHolder, position: Int) {
        val level = list[position]
        holder.tvLevel.text = level.name
        holder.tvLevel.visibility = if (level.name.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A new layout manager and RoomAdapter are set on every bind, so a recycled row never
        // keeps the rooms of the level it showed before. A null room list gives an empty grid.
        holder.rvRoom.layoutManager = GridLayoutManager(mContext, 3)
        holder.rvRoom.adapter = RoomAdapter(mContext, level.roomBeans ?: ArrayList(), listener)
    }
}
