package com.calverex.smart.bizbundle.device_activator;

/**
 * Empty interface, named as the service key by Device_activatorSDK's annotation.
 */
public interface IDevice_activatorSDK {
}
