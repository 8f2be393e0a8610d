/*
 * Holds the latitude and longitude extents of a region as boxed Doubles.
 */
package com.calverex.smart.plugin.tunimapsearchmanager.bean;

public class CoordinateSpan {
    public Double latitudeDelta;
    public Double longitudeDelta;
}
