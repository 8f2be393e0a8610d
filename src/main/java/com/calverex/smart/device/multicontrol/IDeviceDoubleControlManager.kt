/*
 * Double-control requests within home gid: listing linked and linkable devices, linking and
 * unlinking, and reading or writing which dps a link ties. deleteLinkedDevice takes comma-joined
 * ids, as DevLinkPresenter passes the main and one linked device, e.g. "a1,b2". The dp links
 * travel as a JSON string, in dpJson and LinkInfoBean.dpJSON.
 */
package com.calverex.smart.device.multicontrol

import com.calverex.smart.android.network.Business
import com.calverex.smart.device.multicontrol.bean.DevLinkBean
import com.calverex.smart.device.multicontrol.bean.LinkInfoBean

interface IDeviceDoubleControlManager {
    fun queryLinkedDeviceList(deviceId: String, gid: Long, listener: Business.ResultListener<ArrayList<DevLinkBean>>)

    fun queryEnableLinkDeviceList(deviceId: String, gid: Long, listener: Business.ResultListener<ArrayList<DevLinkBean>>)

    fun linkDevice(deviceId: String, gid: Long, linkBeans: List<DevLinkBean>, listener: Business.ResultListener<Boolean>)

    fun deleteLinkedDevice(deviceIds: String, gid: Long, listener: Business.ResultListener<Boolean>)

    fun queryDpOfLinkedRelation(mainDeviceId: String, linkedDeviceId: String, gid: Long, listener: Business.ResultListener<LinkInfoBean>)

    fun updateDpOfLinkedRelation(mainDeviceId: String, linkedDeviceId: String, gid: Long, dpJson: String, listener: Business.ResultListener<Boolean>)

    fun onDestroy()
}
