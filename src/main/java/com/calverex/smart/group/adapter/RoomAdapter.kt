/*
 * Shows selectable room labels from a list of RoomEntry and reports each tap to an
 * IRoomSelectListener by room id. Selection lives in each entry's isCheck. A tap flips that flag
 * in place and restyles the label directly without a notify call, and binding reads the same flag
 * so recycled rows show the current state. Rooms toggle independently, so any number can be
 * selected at once.
 */
package com.calverex.smart.group.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calverex.smart.group.R
import com.calverex.smart.group.bean.RoomEntry
import com.calverex.smart.group.view.IRoomSelectListener

class RoomAdapter(
    private val mContext: Context,
    private val list: ArrayList<RoomEntry>,
    private val listener: IRoomSelectListener
) : RecyclerView.Adapter<RoomHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomHolder {
        return RoomHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.sku_item_room,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RoomHolder, position: Int) {
        var entry = list[position]
        holder.tvLevelName.text = entry.name
        // Checked rooms are drawn bold with the m1 colour and the selected background; unchecked
        // rooms use b5_n3 and the plain background.
        holder.tvLevelName.paint?.isFakeBoldText = entry.isCheck
        if (entry.isCheck) {
            holder.tvLevelName.setTextColor(mContext.resources.getColor(R.color.thing_theme_color_m1))
            holder.tvLevelName.setBackgroundResource(R.drawable.sku_room_selected_bg)
        } else {
            holder.tvLevelName.setTextColor(mContext.resources.getColor(R.color.thing_theme_color_b5_n3))
            holder.tvLevelName.setBackgroundResource(R.drawable.sku_pop_room_bg)
        }
        // Toggles the room's selection and notifies the listener
        holder.tvLevelName.setOnClickListener {
            // Flips isCheck on the shared entry, so the constructor's list reflects the selection.
            // The listener is called with roomId only after the view has been restyled.
            if (entry.isCheck) {
                holder.tvLevelName.setTextColor(mContext.resources.getColor(R.color.thing_theme_color_b5_n3))
                holder.tvLevelName.setBackgroundResource(R.drawable.sku_pop_room_bg)
                entry.isCheck = false
                holder.tvLevelName.paint?.isFakeBoldText = false
                listener.unselectRoom(entry.roomId)
            } else {
                holder.tvLevelName.setTextColor(mContext.resources.getColor(R.color.thing_theme_color_m1))
                holder.tvLevelName.setBackgroundResource(R.drawable.sku_room_selected_bg)
                entry.isCheck = true
                holder.tvLevelName.paint?.isFakeBoldText = true
                listener.selectRoom(entry.roomId)
            }
        }
    }
}
