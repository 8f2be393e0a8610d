/*
 * Plain holder pairing the album and file selection strings with a file path.
 */
package com.calverex.filetransfersession.bean;

public class ThingDownloadFile {
    public String albumName;
    public String jsonfiles;
    public String filePath;
}
