// Stand-in for the vendor SDK's sub-space (room) bean.
package com.calverex.smart.businessinject.api.bean;

public class SubSpaceBean {
    public long spaceId;
    public String spaceName;

    public String getSpaceName() { return spaceName; }
}
