// Stand-in for the vendor SDK's device bean: a device as the stand-in cloud holds it.
package com.calverex.smart.sdk.bean;

import java.util.Map;

public class DeviceBean {
    public String devId;
    public String name;
    public String iconUrl;
    public String productId;
    public String category;
    public String deviceCategory;
    public String communicationId;
    public String meshId;
    public Boolean isOnline = true;
    public boolean isCloudOnline = true;
    public boolean isBluetooth;
    public boolean isBleMesh;
    public boolean isBeacon;
    public boolean isBlueMeshWifi;
    public boolean isZigBeeSubDev;
    public boolean configSubpieces;
    public boolean configZigbee;
    public Map<String, Object> dps;
    public Map<String, Object> meta;
    public ProductBean productBean = new ProductBean();

    public String getDevId() { return devId; }
    public void setDevId(String devId) { this.devId = devId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getProductId() { return productId; }
    public String getCategory() { return category; }
    public String getDeviceCategory() { return deviceCategory; }
    public String getCommunicationId() { return communicationId; }
    public String getMeshId() { return meshId; }
    public Boolean getIsOnline() { return isOnline; }
    public void setIsOnline(Boolean online) { this.isOnline = online; }
    public boolean getIsCloudOnline() { return isCloudOnline; }
    public boolean isBluetooth() { return isBluetooth; }
    public boolean isBleMesh() { return isBleMesh; }
    public boolean isBeacon() { return isBeacon; }
    public boolean isBlueMeshWifi() { return isBlueMeshWifi; }
    public boolean isZigBeeSubDev() { return isZigBeeSubDev; }
    public boolean hasConfigSubpieces() { return configSubpieces; }
    public boolean hasConfigZigbee() { return configZigbee; }
    public Map<String, Object> getDps() { return dps; }
    public void setDps(Map<String, Object> dps) { this.dps = dps; }
    public Map<String, Object> getMeta() { return meta; }
    public ProductBean getProductBean() { return productBean; }
}
