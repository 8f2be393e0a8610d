package com.calverex.smart.bizbundle.groupmanager;

/**
 * Empty interface, named as the service key by GroupmanagerSDK's annotation.
 */
public interface IGroupmanagerSDK {
}
