/*
 * Public-field holder for one album file entry; every numeric field is a nullable Integer.
 */
package com.calverex.filetransfersession.bean;

public class ThingAlbumFileIndex {
    public String filename;
    public Integer idx;
    public Integer createTime;
    public Integer duration;
    public Integer type;
    public Integer dir;
    public Integer channel;
}
