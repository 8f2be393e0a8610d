package com.calverex.filetransfersession.bean;

/**
 * jsonfiles is kept as a raw string; nothing here parses it.
 */
public class ThingDownload {
    // Device-side album name to be downloaded
    public String albumName;
    // Device-side files to be downloaded, as JSON
    public String jsonfiles;
}
