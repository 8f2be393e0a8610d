/*
 * Forwards each double-control call unchanged to one DeviceDoubleControlBusiness, including
 * onDestroy.
 */
package com.calverex.smart.device.multicontrol

import com.calverex.smart.android.network.Business
import com.calverex.smart.device.multicontrol.bean.DevLinkBean
import com.calverex.smart.device.multicontrol.bean.LinkInfoBean

class DeviceDoubleControlManager : IDeviceDoubleControlManager{

    /**
     * Public and nullable: if it is ever set to null, every method returns without sending a
     * request or calling the listener.
     */
    var business: DeviceDoubleControlBusiness? = DeviceDoubleControlBusiness()

    /**
     * The interface name queryLinkedDeviceList maps onto the business method
     * queryLinkedDeviceInfoList.
     */
    override fun queryLinkedDeviceList(deviceId: String, gid: Long, listener: Business.ResultListener<ArrayList<DevLinkBean>>) {
        business?.queryLinkedDeviceInfoList(deviceId, gid, listener)
    }

    override fun queryEnableLinkDeviceList(deviceId: String, gid: Long, listener: Business.ResultListener<ArrayList<DevLinkBean>>) {
        business?.queryEnableLinkDeviceList(deviceId, gid, listener)
    }

    /**
     * linkBeans is handed over as is; the business turns it into entityIds.
     */
    override fun linkDevice(deviceId: String, gid: Long, linkBeans: List<DevLinkBean>, listener: Business.ResultListener<Boolean>) {
        business?.linkDevice(deviceId, gid, linkBeans, listener)
    }

    override fun deleteLinkedDevice(deviceIds: String, gid: Long, listener: Business.ResultListener<Boolean>) {
        business?.deleteLinkedDevice(deviceIds, gid, listener)
    }

    override fun queryDpOfLinkedRelation(mainDeviceId: String, linkedDeviceId: String, gid: Long, listener: Business.ResultListener<LinkInfoBean>) {
        business?.queryDpOfLinkedRelation(mainDeviceId, linkedDeviceId, gid, listener)
    }

    override fun updateDpOfLinkedRelation(mainDeviceId: String, linkedDeviceId: String, gid: Long, dpJson: String, listener: Business.ResultListener<Boolean>) {
        business?.updateDpOfLinkedRelation(mainDeviceId, linkedDeviceId, gid, dpJson, listener)
    }

    /**
     * Passes teardown to the business; the field keeps its reference afterwards, so later calls
     * still reach the same business.
     */
    override fun onDestroy() {
        business?.onDestroy()
    }
}
