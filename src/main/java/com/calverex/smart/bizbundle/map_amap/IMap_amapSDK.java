/*
 * Empty marker interface that Map_amapSDK implements and names in its ThingOptimusService
 * annotation.
 */
package com.calverex.smart.bizbundle.map_amap;

public interface IMap_amapSDK {
}
