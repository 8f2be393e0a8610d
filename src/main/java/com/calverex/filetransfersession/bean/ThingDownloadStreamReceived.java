/*
 * Describes one received packet of a download stream: the packet data as a String, plus packet and
 * file counters and lengths, all as nullable Integers.
 */
package com.calverex.filetransfersession.bean;

public class ThingDownloadStreamReceived {
    public String deviceId;
    public Integer fileIndex;
    public Integer fileLength;
    public String fileName;
    public Integer fileSerialNumber;
    public String packetData;
    public Integer packetIndex;
    public Integer packetLength;
    public Integer packetType;
    public Integer totalFiles;
}
