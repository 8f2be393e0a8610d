// Stand-in for the activator core kit's bean of a device found by a scan.
package com.calverex.smart.activator.core.kit.bean;

public class ThingActivatorScanDeviceBean {
    public String uniqueId;
    public String pid;
    public String name;
    public boolean isIpcDevice;

    public String getUniqueId() { return uniqueId; }
    public String getPid() { return pid; }
    public String getName() { return name; }
    public boolean isIpcDevice() { return isIpcDevice; }

    @Override
    public String toString() { return "ScanDevice(" + uniqueId + ", " + pid + ", " + name + ")"; }
}
