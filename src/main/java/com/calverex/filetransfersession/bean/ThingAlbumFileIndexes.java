/*
 * Holds a count and a list of album entries; nothing here keeps the two consistent.
 */
package com.calverex.filetransfersession.bean;

import java.util.List;

public class ThingAlbumFileIndexes {
    public Integer count;
    public List<ThingAlbumFileIndex> items;
}
