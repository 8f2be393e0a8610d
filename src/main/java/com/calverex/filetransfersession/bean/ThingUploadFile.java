package com.calverex.filetransfersession.bean;

/**
 * All three fields are plain strings with no default values.
 */
public class ThingUploadFile {
    // Device-side album name to upload to
    public String albumName;
    // Device local file path to be uploaded
    public String filePath;
    // Extension string
    public String extData;
}
