// Stand-in for the vendor SDK's group candidate bean: a device the cloud offers for a group.
package com.calverex.smart.android.device.bean;

public class GroupDeviceRespBean {
    public String devId;
    public String productId;
    public boolean isChecked;
    public boolean isDevOnline;

    public String getDevId() { return devId; }
    public String getProductId() { return productId; }
    public boolean getIsChecked() { return isChecked; }
    public boolean getIsDevOnline() { return isDevOnline; }
}
