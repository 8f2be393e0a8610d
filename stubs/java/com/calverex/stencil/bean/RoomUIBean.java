// Stand-in for the vendor UI kit's room bean for room tabs.
package com.calverex.stencil.bean;

public class RoomUIBean {
    public long roomId;
    public String name;

    public long getRoomId() { return roomId; }

    public String getName() { return name; }
}
