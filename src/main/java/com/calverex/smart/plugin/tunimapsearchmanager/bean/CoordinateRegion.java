/*
 * Pairs a center coordinate with a span; the search reads only center.
 */
package com.calverex.smart.plugin.tunimapsearchmanager.bean;

public class CoordinateRegion {
    public LocationCoordinate2D center;
    public CoordinateSpan span;
}
