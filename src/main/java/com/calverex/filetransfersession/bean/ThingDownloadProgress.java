/*
 * Progress for one file of one device, held as a nullable Float.
 */
package com.calverex.filetransfersession.bean;

public class ThingDownloadProgress {
    public String deviceId;
    public String fileName;
    public Float progress;
}
