// Stand-in for the vendor SDK's listener told when a service is asked for and none is registered.
package com.calverex.smart.api.service;

public interface ServiceEventListener {
    void onServiceMissing(String serviceName);
}
