/*
 * Plain data for one room chip, with a mutable check flag for its selection state.
 */
package com.calverex.smart.group.bean;

/** A room chip in the room filter; check is its selection. */
public class RoomEntry {
    public long roomId;
    public String name;
    public boolean check;

    public long getRoomId() { return roomId; }
    public String getName() { return name; }
    public boolean isCheck() { return check; }
    public void setCheck(boolean check) { this.check = check; }
}
