// Stand-in for the vendor router: interceptors, then the module or activity registered for the
// target, else the route listener given to ThingWrapper.init.
package com.calverex.smart.api.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.module.ModuleApp;
import com.calverex.smart.api.service.RedirectService;
import com.calverex.smart.api.service.RouteEventListener;

import java.util.HashMap;
import java.util.Map;

public class UrlRouter {
    private static final Map<String, Object> targets = new HashMap<>();
    private static String scheme = "thingSmart";
    public static RouteEventListener routeListener;

    public static UrlBuilder makeBuilder(Context context, String target) {
        return new UrlBuilder(context, target);
    }

    public static UrlBuilder makeBuilder(Context context, String target, Bundle params, int requestCode) {
        UrlBuilder builder = new UrlBuilder(context, target);
        builder.params = params;
        builder.requestCode = requestCode;
        return builder;
    }

    public static void setScheme(String value) {
        scheme = value;
    }

    /** Registers a module (ModuleApp) or an activity class for a route target. */
    public static void register(String target, Object moduleOrActivity) {
        targets.put(target, moduleOrActivity);
    }

    public static UrlBuilder execute(UrlBuilder builder) {
        Log.i("UrlRouter", "route " + builder.target + " " + builder.params);
        RedirectService redirect = MicroContext.findServiceByInterface(RedirectService.class.getName());
        if (redirect == null) {
            open(builder);
        } else {
            redirect.redirect(builder, UrlRouter::open);
        }
        return builder;
    }

    private static void open(UrlBuilder builder) {
        Object target = targets.get(builder.target);
        if (target instanceof ModuleApp) {
            ((ModuleApp) target).route(builder.context, builder.target, builder.params, builder.requestCode);
        } else if (target instanceof Class) {
            Intent intent = new Intent(builder.context, (Class<?>) target).putExtras(builder.params).putExtra("target", builder.target);
            if (builder.context instanceof Activity && builder.requestCode >= 0) {
                ((Activity) builder.context).startActivityForResult(intent, builder.requestCode);
            } else {
                builder.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else if (routeListener != null) {
            routeListener.onRouteMissing(scheme, builder);
        }
    }

    public static UrlBuilder makeBuilder(Context context, String target, Bundle params) {
        return makeBuilder(context, target, params, -1);
    }

    public static String getScheme() {
        return scheme;
    }
}
