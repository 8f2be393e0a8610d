package com.calverex.smart.bizbundle.bizkit;

/**
 * Empty interface, named as the service key by BizkitSDK's annotation.
 */
public interface IBizkitSDK {
}
