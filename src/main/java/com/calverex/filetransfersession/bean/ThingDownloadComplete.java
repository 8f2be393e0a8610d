package com.calverex.filetransfersession.bean;

/**
 * Plain data holder; index is boxed, so it may be null when unset.
 */
public class ThingDownloadComplete {
    // Device ID bound
    public String deviceId;
    // Name of the downloaded file
    public String fileName;
    // Index of the downloaded file
    public Integer index;
}
