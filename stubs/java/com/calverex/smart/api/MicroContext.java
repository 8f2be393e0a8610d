// Stand-in for the vendor SDK's static access to the service registry.
package com.calverex.smart.api;

import com.calverex.smart.api.service.MicroServiceManager;

public class MicroContext {
    public static MicroServiceManager getServiceManager() {
        return MicroServiceManager.getInstance();
    }

    public static <T> T findServiceByInterface(String name) {
        return MicroServiceManager.getInstance().findServiceByInterface(name);
    }

    public static android.app.Application getApplication() {
        return com.calverex.smart.home.sdk.ThingHomeSdk.getApplication();
    }
}
