package com.calverex.smart.bizbundle.control;

/**
 * Empty interface, named as the service key by ControlSDK's annotation.
 */
public interface IControlSDK {
}
