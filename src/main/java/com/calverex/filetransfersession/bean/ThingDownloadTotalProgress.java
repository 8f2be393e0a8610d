/*
 * Overall progress for one device, with no per-file detail; progress may be null.
 */
package com.calverex.filetransfersession.bean;

public class ThingDownloadTotalProgress {
    public String deviceId;
    public Float progress;
}
