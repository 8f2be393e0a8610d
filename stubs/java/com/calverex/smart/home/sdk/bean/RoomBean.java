// Stand-in for the vendor SDK's room bean.
package com.calverex.smart.home.sdk.bean;

public class RoomBean {
    public long roomId;
    public String name;

    public long getRoomId() { return roomId; }
    public String getName() { return name; }
}
