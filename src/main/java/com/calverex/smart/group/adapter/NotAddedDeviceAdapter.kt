/*
 * Lists devices that are not yet added, binding each GroupDeviceDetailBean into the shared row
 * layout with an add-style icon. The caller's ArrayList is held by reference as the only store:
 * setDataList replaces its contents, addData and removeData edit it, and getData hands it back.
 * Every edit ends with a full notifyDataSetChanged. A tap passes that row's bean to the optional
 * click lambda, and nothing happens until setOnItemClickListener is called.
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

class NotAddedDeviceAdapter(
    private val mContext: Context,
    private val list: ArrayList<GroupDeviceDetailBean>
) : RecyclerView.Adapter<NotAddedDeviceHolder>() {
    /**
     * The old contents are always cleared first, so an empty data list leaves zero rows.
     */
    fun setDataList(data: List<GroupDeviceDetailBean>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Equality is the bean's equals, so a bean already present is ignored and no refresh runs.
     */
    fun addData(bean: GroupDeviceDetailBean) {
        if (!list.contains(bean)) {
            list.add(bean)
            notifyDataSetChanged()
        }
    }

    /**
     * If the bean is absent, nothing changes, yet every row is still redrawn.
     */
    fun removeData(bean: GroupDeviceDetailBean) {
        list.remove(bean)
        notifyDataSetChanged()
    }

    fun getData(): ArrayList<GroupDeviceDetailBean> {
        return list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotAddedDeviceHolder {
        return NotAddedDeviceHolder(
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

    override fun onBindViewHolder(holder: NotAddedDeviceHolder, position: Int) {
        var bean = list[position]
        // Online rows use the M3 tint and the add background with the offline label hidden.
        // Offline rows use M3_1 and the not-added offline background with the label shown. Every
        // property is set in both branches for recycled holders.
        if (bean.isOnline) {
            holder.imgIcon.setImageDrawable(
                DrawableUtils.tintDrawable(
                    mContext.resources.getDrawable(R.drawable.group_icon_add),
                    ThingTheme.M3().getN1()
                )
            )
            holder.imgIcon.setBackgroundResource(R.drawable.group_shape_add)
            holder.tvOnLine.visibility = View.GONE
        } else {
            holder.imgIcon.setImageDrawable(
                DrawableUtils.tintDrawable(
                    mContext.resources.getDrawable(R.drawable.group_icon_add),
                    ThingTheme.M3_1().getN1()
                )
            )
            holder.imgIcon.setBackgroundResource(R.drawable.group_shape_notadd_offline)
            holder.tvOnLine.visibility = View.VISIBLE
        }

        // Without a deviceBean, or with a null or empty iconUrl, the panel icon is used; otherwise
        // the URL is parsed into the ImageView.
        if (bean.deviceBean == null) {
            holder.imgDevice.setImageResource(R.drawable.panel_device_icon)
        } else {
            if (TextUtils.isEmpty(bean.deviceBean.iconUrl)) {
                holder.imgDevice.setImageResource(R.drawable.panel_device_icon)
            } else {
                holder.imgDevice.setImageURI(Uri.parse(bean.deviceBean.iconUrl))
            }
        }
        // The cloud label is set both ways on each bind, so recycled rows carry no stale state.
        if (bean.isConnectCloud()) {
            holder.tvConnectCloud.visibility = View.VISIBLE
        } else {
            holder.tvConnectCloud.visibility = View.GONE
        }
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
        // Captures the bean from this bind; if the data changes without a rebind, a tap still
        // reports the old bean.
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(bean)
        }

    }

    private var onItemClickListener: ((item: GroupDeviceDetailBean) -> Unit)? = null
    fun setOnItemClickListener(onItemClickListener: ((item: GroupDeviceDetailBean) -> Unit)) {
        this.onItemClickListener = onItemClickListener
    }
}
