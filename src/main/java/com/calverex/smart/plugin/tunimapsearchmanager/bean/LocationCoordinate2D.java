/*
 * Holds a latitude and longitude pair as boxed Doubles, either possibly null.
 */
package com.calverex.smart.plugin.tunimapsearchmanager.bean;

public class LocationCoordinate2D {
    public Double latitude ;
    public Double longitude;
}
