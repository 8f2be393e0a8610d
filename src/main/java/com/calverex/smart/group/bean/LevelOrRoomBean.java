/*
 * Plain data for one level; roomBeans may be null, which the adapter shows as an empty grid.
 */
package com.calverex.smart.group.bean;

import java.util.ArrayList;

/** A level (floor) of the room filter with its rooms. */
public class LevelOrRoomBean {
    public String name;
    public ArrayList<RoomEntry> roomBeans;

    public String getName() { return name; }
    public ArrayList<RoomEntry> getRoomBeans() { return roomBeans; }
}
