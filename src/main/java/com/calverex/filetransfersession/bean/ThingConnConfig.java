package com.calverex.filetransfersession.bean;

/**
 * Unlike the other beans, these fields start at 0 rather than null.
 */
public class ThingConnConfig {
    // Mode of the connection session
    public Integer mode = 0;
    // Connection timeout
    public Integer timeout = 0;
}
