/*
 * Empty marker interface that MapkitSDK implements and names in its ThingOptimusService
 * annotation.
 */
package com.calverex.smart.bizbundle.mapkit;

public interface IMapkitSDK {
}
