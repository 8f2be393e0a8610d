package com.calverex.smart.bizbundle.basekit;

/**
 * Empty interface, named as the service key by BasekitSDK's annotation.
 */
public interface IBasekitSDK {
}
