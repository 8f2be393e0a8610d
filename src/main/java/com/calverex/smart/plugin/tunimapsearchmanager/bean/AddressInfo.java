/*
 * Holds one address: name, address text, poiID and its coordinate.
 */
package com.calverex.smart.plugin.tunimapsearchmanager.bean;

public class AddressInfo {
    public String name;
    public String address;
    public String poiID;
    public LocationCoordinate2D coordinate2D;
}
