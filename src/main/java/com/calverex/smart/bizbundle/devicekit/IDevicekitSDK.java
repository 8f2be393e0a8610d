package com.calverex.smart.bizbundle.devicekit;

/**
 * Empty interface, named as the service key by DevicekitSDK's annotation.
 */
public interface IDevicekitSDK {
}
