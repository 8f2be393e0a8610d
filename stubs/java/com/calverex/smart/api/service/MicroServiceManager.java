// Stand-in for the vendor SDK's service registry: one map from interface name to service.
package com.calverex.smart.api.service;

import java.util.HashMap;
import java.util.Map;

public class MicroServiceManager {
    private static final MicroServiceManager INSTANCE = new MicroServiceManager();
    private final Map<String, Object> services = new HashMap<>();
    ServiceEventListener missingListener;

    public static MicroServiceManager getInstance() {
        return INSTANCE;
    }

    public void setServiceEventListener(ServiceEventListener listener) {
        missingListener = listener;
    }

    public void registerService(String name, Object service) {
        services.put(name, service);
    }

    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String name) {
        Object service = services.get(name);
        if (service == null && missingListener != null) {
            missingListener.onServiceMissing(name);
        }
        return (T) service;
    }
}
