// Stand-in for the vendor SDK's group bean: a group of devices as the stand-in cloud holds it.
package com.calverex.smart.sdk.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupBean {
    public long id;
    public String name;
    public Boolean isShare = false;
    public String productId;
    public String iconUrl;
    public Long time;
    public String localId;
    public String category;
    public List<String> devIds = new ArrayList<>();
    public List<DeviceBean> deviceBeans = new ArrayList<>();
    public String meshId;
    public Integer displayOrder;
    public Integer homeDisplayOrder;
    public String groupKey;
    public Boolean isStandard = false;
    public Map<String, String> dpName;
    public Map<String, Object> dps;
    public String pv;
    public String localKey;
    public Integer groupType;
    public Map<String, Object> dpCodes;

    public long getId() { return id; }
    public String getName() { return name; }
    public Boolean getIsShare() { return isShare; }
    public String getProductId() { return productId; }
    public String getIconUrl() { return iconUrl; }
    public Long getTime() { return time; }
    public String getLocalId() { return localId; }
    public String getCategory() { return category; }
    public List<String> getDevIds() { return devIds; }
    public List<DeviceBean> getDeviceBeans() { return deviceBeans; }
    public String getMeshId() { return meshId; }
    public Integer getDisplayOrder() { return displayOrder; }
    public Integer getHomeDisplayOrder() { return homeDisplayOrder; }
    public String getGroupKey() { return groupKey; }
    public Boolean getIsStandard() { return isStandard; }
    public Map<String, String> getDpName() { return dpName; }
    public Map<String, Object> getDps() { return dps; }
    public String getPv() { return pv; }
    public String getLocalKey() { return localKey; }
    public Integer getGroupType() { return groupType; }
    public Map<String, Object> getDpCodes() { return dpCodes; }
    public Integer getDeviceNum() { return devIds == null ? 0 : devIds.size(); }
}
