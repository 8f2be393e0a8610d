package com.calverex.smart.bizbundle.family;

/**
 * Empty interface, named as the service key by FamilySDK's annotation.
 */
public interface IFamilySDK {
}
