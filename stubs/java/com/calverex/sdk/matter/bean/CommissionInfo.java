// Stand-in for the vendor SDK's Matter commissioning-window bean (from Play services' request).
package com.calverex.sdk.matter.bean;

import java.net.InetAddress;

public class CommissionInfo {
    public int deviceType;
    public int vendorId;
    public int productId;
    public int port;
    public InetAddress ipAddress;
    public long passcode;

    public int getDeviceType() { return deviceType; }
    public int getVendorId() { return vendorId; }
    public int getProductId() { return productId; }
    public int getPort() { return port; }
    public InetAddress getIpAddress() { return ipAddress; }
    public long getPasscode() { return passcode; }
    public void setDeviceType(int deviceType) { this.deviceType = deviceType; }
    public void setVendorId(int vendorId) { this.vendorId = vendorId; }
    public void setProductId(int productId) { this.productId = productId; }
    public void setPort(int port) { this.port = port; }
    public void setIpAddress(InetAddress ipAddress) { this.ipAddress = ipAddress; }
    public void setPasscode(long passcode) { this.passcode = passcode; }
}
