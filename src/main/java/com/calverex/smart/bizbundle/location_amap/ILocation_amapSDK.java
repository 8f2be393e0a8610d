/*
 * Empty marker interface that Location_amapSDK implements and names in its ThingOptimusService
 * annotation.
 */
package com.calverex.smart.bizbundle.location_amap;

public interface ILocation_amapSDK {
}
