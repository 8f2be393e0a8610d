// Stand-in for the vendor SDK's injected caches: devices and their rooms, read from the SDK data cache.
package com.calverex.smart.businessinject;

import com.calverex.smart.businessinject.api.bean.SubSpaceBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.sdk.bean.DeviceBean;

import standin.cloud.Cloud;

public class BusinessInjectManager {
    private static final BusinessInjectManager INSTANCE = new BusinessInjectManager();

    public static BusinessInjectManager getInstance() { return INSTANCE; }

    public DeviceCoreCache getDeviceCoreCache() { return new DeviceCoreCache(); }

    public RelationCache getRelationCacheByGid() { return new RelationCache(); }

    public static class DeviceCoreCache {
        public DeviceBean getDeviceBean(String devId) {
            return ThingHomeSdk.getDataInstance().getDeviceBean(devId);
        }
    }

    public static class RelationCache {
        /** The device's room; gid 0 means whichever home holds the device. */
        public SubSpaceBean getSubSpaceByDevice(long gid, String devId) {
            if (gid != 0 && (Cloud.INSTANCE.homeOfDevice(devId) == null || Cloud.INSTANCE.homeOfDevice(devId).getLongValue("homeId") != gid)) return null;
            RoomBean room = ThingHomeSdk.getDataInstance().getDeviceRoomBean(devId);
            if (room == null) return null;
            SubSpaceBean space = new SubSpaceBean();
            space.spaceId = room.getRoomId();
            space.spaceName = room.getName();
            return space;
        }
    }
}
