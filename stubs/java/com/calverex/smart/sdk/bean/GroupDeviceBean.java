// Stand-in for the vendor SDK's group device bean: a device as a group editor lists it.
package com.calverex.smart.sdk.bean;

public class GroupDeviceBean {
    public DeviceBean deviceBean;
    public String productId;
    public boolean isChecked;
    public boolean isOnline;

    public DeviceBean getDeviceBean() { return deviceBean; }
    public String getProductId() { return productId; }
    public boolean getIsChecked() { return isChecked; }
    public boolean getIsOnline() { return isOnline; }
}
