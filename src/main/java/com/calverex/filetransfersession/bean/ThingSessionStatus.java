/*
 * Pairs a device ID with an integer session status that this class does not interpret.
 */
package com.calverex.filetransfersession.bean;

public class ThingSessionStatus {
    public String deviceId;
    public Integer status;
}
