/*
 * View holders for the group screen's device and room rows. Each looks up its child views once
 * when it is created, so binding only has to set them.
 */
package com.calverex.smart.group.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.group.R
import com.facebook.drawee.view.SimpleDraweeView

/** The views of a group_recycle_item_standard_sigmesh row. */
open class DeviceHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Every id must exist in the row's layout, because these non-null properties reject a null
     * lookup with an exception at construction.
     */
    val imgIcon: ImageView = view.findViewById(R.id.imgIcon)
    val imgDevice: SimpleDraweeView = view.findViewById(R.id.imgDevice)
    val tvDeviceName: TextView = view.findViewById(R.id.tvDeviceName)
    val tvRoomName: TextView = view.findViewById(R.id.tvRoomName)
    val tvHomeName: TextView = view.findViewById(R.id.tvHomeName)
    val tvOnLine: TextView = view.findViewById(R.id.tvOnLine)
    val tvConnectCloud: TextView = view.findViewById(R.id.tvConnectCloud)
}

/**
 * Adds nothing to DeviceHolder; only its type differs.
 */
class AddedDeviceHolder(view: View) : DeviceHolder(view)

class NotAddedDeviceHolder(view: View) : DeviceHolder(view)

class RoomHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvLevelName: TextView = view.findViewById(R.id.tvLevelName)
}
