// Stand-in for the vendor SDK wrapper: fills the one service registry, sets up the router and
// registers the SDK-side service stand-ins.
package com.calverex.smart.wrapper.api;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.api.service.RedirectService;
import com.calverex.smart.api.service.RouteEventListener;
import com.calverex.smart.api.service.ServiceEventListener;

import standin.cloud.SdkServices;

public class ThingWrapper {
    public static void init(Application application, RouteEventListener routeListener, ServiceEventListener serviceListener) {
        UrlRouter.routeListener = routeListener;
        MicroServiceManager.getInstance().setServiceEventListener(serviceListener);
        SdkServices.registerAll();
    }

    public static <T, K extends T> void registerService(Class<T> serviceClass, K service) {
        MicroServiceManager.getInstance().registerService(serviceClass.getName(), service);
    }

    public static void registerRouter(RedirectService.UrlInterceptor interceptor) {
        RedirectService redirect = MicroServiceManager.getInstance().findServiceByInterface(RedirectService.class.getName());
        redirect.registerUrlInterceptor(interceptor);
    }

    public static void onLogin() {
        Log.i("ThingWrapper", "onLogin");
    }

    public static void onLogout(Context context) {
        Log.i("ThingWrapper", "onLogout");
    }
}
