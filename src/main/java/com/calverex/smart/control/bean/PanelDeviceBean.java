/*
 * Plain public fields set by callers. PanelRoomAdapter groups the beans by roomId, and the list
 * adapter reads devId and name through the getters.
 */
package com.calverex.smart.control.bean;

/** A device on a room page of the multi-control picker; type 0 is a single device. */
public class PanelDeviceBean {
    public int type;
    public String devId;
    public String name;
    public String iconUrl;
    public long roomId;

    public String getDevId() { return devId; }

    public String getName() { return name; }
}
