package com.calverex.filetransfersession.bean;

/**
 * progress is a boxed Float and may be null when unset.
 */
public class ThingUploadProgress {
    public String deviceId; // Bound device ID
    public String filePath; // Local path of the file being uploaded
    public Float progress; // Upload progress
}
