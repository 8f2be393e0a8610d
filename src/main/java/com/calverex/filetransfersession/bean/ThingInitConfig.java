package com.calverex.filetransfersession.bean;

/**
 * Holds only the local user ID; userId may be null.
 */
public class ThingInitConfig {
    public String userId; // Local user ID
}
