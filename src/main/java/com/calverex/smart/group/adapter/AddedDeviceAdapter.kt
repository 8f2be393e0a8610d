/*
 * Shows a RecyclerView list of added devices, binding each GroupDeviceDetailBean into a row with a
 * delete-style icon that is styled by online state. The ArrayList passed in is held by reference
 * and is the only store, so setDataList, addData and removeData change the caller's list too. Each
 * change is followed by notifyDataSetChanged, which rebinds every visible row. Row taps go to the
 * lambda from setOnItemClickListener, which is read at tap time and so may be set after binding.
 */
package com.calverex.smart.group.adapter

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calverex.group_usecase_api.bean.GroupDeviceDetailBean
import com.calverex.smart.group.R
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.util.DrawableUtils

class AddedDeviceAdapter(
    private val mContext: Context,
    private val list: ArrayList<GroupDeviceDetailBean>
) : RecyclerView.Adapter<AddedDeviceHolder>() {
    fun setDataList(data: List<GroupDeviceDetailBean>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(bean: GroupDeviceDetailBean) {
        // Duplicates are found through the bean's equals, so adding an equal bean again does
        // nothing and triggers no refresh.
        if (!list.contains(bean)) {
            list.add(bean)
            notifyDataSetChanged()
        }
    }

    fun removeData(bean: GroupDeviceDetailBean) {
        list.remove(bean)
        notifyDataSetChanged()
    }

    /**
     * Returns the live backing list, not a copy; edits made through it appear only after a notify
     * call.
     */
    fun getData(): ArrayList<GroupDeviceDetailBean> {
        return list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddedDeviceHolder {
        return AddedDeviceHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.group_recycle_item_standard_sigmesh,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: AddedDeviceHolder, position: Int) {
        var bean = list[position]

        // Online rows get the M2 tint, the normal delete background and a hidden offline label.
        // Offline rows get the M2_1 tint, the offline background and a shown label. Both branches
        // set every property, so a recycled holder keeps nothing from its previous row.
        if (bean.isOnline) {
            holder.imgIcon.setImageDrawable(
                DrawableUtils.tintDrawable(
                    mContext.resources.getDrawable(R.drawable.group_icon_delete),
                    ThingTheme.M2().getN1()
                )
            )
            holder.imgIcon.setBackgroundResource(R.drawable.group_shape_delete)
            holder.tvOnLine.visibility = View.GONE
        } else {
            holder.imgIcon.setImageDrawable(
                DrawableUtils.tintDrawable(
                    mContext.resources.getDrawable(R.drawable.group_icon_delete),
                    ThingTheme.M2_1().getN1()
                )
            )
            holder.imgIcon.setBackgroundResource(R.drawable.group_shape_added_offline)
            holder.tvOnLine.visibility = View.VISIBLE
        }

        if (bean.isConnectCloud()) {
            holder.tvConnectCloud.visibility = View.VISIBLE
        } else {
            holder.tvConnectCloud.visibility = View.GONE
        }
        // A null deviceBean, or a null or empty iconUrl, falls back to the bundled panel icon.
        if (bean.deviceBean == null) {
            holder.imgDevice.setImageResource(R.drawable.panel_device_icon)
        } else {
            if (TextUtils.isEmpty(bean.deviceBean.iconUrl)) {
                holder.imgDevice.setImageResource(R.drawable.panel_device_icon)
            } else {
                holder.imgDevice.setImageURI(Uri.parse(bean.deviceBean.iconUrl))
            }
        }
        // Falls back to "New Device" when deviceBean or its name is null; an empty name is kept as
        // it is.
        holder.tvDeviceName.text = if (bean.deviceBean == null) {
            "New Device"
        } else {
            bean.deviceBean.name ?: "New Device"
        }
        if (TextUtils.isEmpty(bean.belongRoomName)) {
            holder.tvRoomName.visibility = View.GONE
        } else {
            holder.tvRoomName.text = bean.belongRoomName
            holder.tvRoomName.visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(bean.belongHomeName)) {
            holder.tvHomeName.visibility = View.GONE
        } else {
            holder.tvHomeName.text = bean.belongHomeName
            holder.tvHomeName.visibility = View.VISIBLE
        }
        // The listener receives the bean captured at this bind, not the item at the holder's
        // current position.
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(bean)
        }

    }

    private var onItemClickListener: ((item: GroupDeviceDetailBean) -> Unit)? = null
    fun setOnItemClickListener(onItemClickListener: ((item: GroupDeviceDetailBean) -> Unit)) {
        this.onItemClickListener = onItemClickListener
    }
}
