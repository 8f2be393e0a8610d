// Stand-in for the group use-case API's device row bean: a device with its online, cloud, room and home state.
package com.calverex.group_usecase_api.bean;

import com.calverex.smart.sdk.bean.DeviceBean;

public class GroupDeviceDetailBean {
    public DeviceBean deviceBean;
    public boolean online;
    public boolean connectCloud;
    public String belongRoomName;
    public String belongHomeName;

    public DeviceBean getDeviceBean() { return deviceBean; }
    public boolean isOnline() { return online; }
    public boolean isConnectCloud() { return connectCloud; }
    public String getBelongRoomName() { return belongRoomName; }
    public String getBelongHomeName() { return belongHomeName; }

    /** The same device (by devId) is the same row. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GroupDeviceDetailBean) || deviceBean == null) return false;
        DeviceBean other = ((GroupDeviceDetailBean) o).deviceBean;
        return other != null && deviceBean.devId != null && deviceBean.devId.equals(other.devId);
    }

    @Override
    public int hashCode() {
        return deviceBean == null || deviceBean.devId == null ? System.identityHashCode(this) : deviceBean.devId.hashCode();
    }
}
