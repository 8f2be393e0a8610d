/*
 * Carries one search request; city defaults to an empty string when unset.
 */
package com.calverex.smart.plugin.tunimapsearchmanager.bean;

public class AddressRequestParams {

    public String keyword;
    public Integer type;
    public CoordinateRegion region;

    public String city = "";
    public String countryCode;
}
