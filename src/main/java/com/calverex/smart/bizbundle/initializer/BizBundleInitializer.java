/*
 * Starts the platform pieces at app start in a fixed order: image loading, the home SDK, the
 * wrapper with the caller's route and service listeners, the theme, the network version
 * parameters, the optimus SDK, the URL scheme and finally a one-shot large-screen hook. Optional
 * classes are reached through reflection, so when they are absent only an error log results.
 * onLogin and onLogout forward to ThingWrapper first and then start a pipeline scenario whose
 * class is named by a string. registerRouter and registerService only delegate to ThingWrapper.
 */
package com.calverex.smart.bizbundle.initializer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.calverex.smart.android.network.ThingSmartNetWork;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.api.service.RedirectService;
import com.calverex.smart.api.service.RouteEventListener;
import com.calverex.smart.api.service.ServiceEventListener;
import com.calverex.smart.api.start.PipeLineManager;
import com.calverex.smart.home.sdk.OptimusManager;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.optimus.sdk.ThingOptimusSdk;
import com.calverex.smart.theme.ThingThemeInitializer;
import com.calverex.smart.utils.FrescoManager;
import com.calverex.smart.wrapper.api.ThingWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BizBundleInitializer {

    /**
     * The steps run strictly in sequence, and the try block keeps any failure in the version
     * lookups from stopping ThingOptimusSdk.init, the scheme setup or the large-screen hook.
     */
    public static void init(final Application context, RouteEventListener pipeRouteEventListener, ServiceEventListener pipeServiceEventListener) {
        FrescoManager.initFresco(context);
        ThingHomeSdk.init(context);
        ThingWrapper.init(context, pipeRouteEventListener, pipeServiceEventListener);
        ThingThemeInitializer.INSTANCE.init(context);
        try {
            // The app version is set and sent as the bizBaseVersion common parameter before the RN
            // lookup, so both steps survive a missing RN plugin; if version() itself throws, the
            // rest of the block is skipped.
            ThingSmartNetWork.mAppVersion = new OptimusManager().version();
            ThingSmartNetWork.addCommonParams("bizBaseVersion", ThingSmartNetWork.mAppVersion);
            // The class is looked up by name, so this class has no compile-time dependency on the
            // RN plugin; a missing class or method, or a failing invoke, lands in the catch and
            // leaves mAppRNVersion unassigned.
            Class<?> clazz = Class.forName("com.calverex.smart.rnplugin.rnpluginapi.RNAPIUtil");
            Method method = clazz.getMethod("getAPPRNVersion");
            // The null receiver means getAPPRNVersion is called as a static method.
            ThingSmartNetWork.mAppRNVersion = (String) method.invoke(null);
            Log.e("BizBundleInitializer","RNAPIUtil.getAPPRNVersion " + ThingSmartNetWork.mAppRNVersion);
        } catch (Exception e) {
            Log.e("BizBundleInitializer","RNAPIUtil.getAPPRNVersion failed " + e.getMessage());
        }
        ThingOptimusSdk.init(context);

        // getAppScheme queries the package manager on each call, so it runs twice here; UrlRouter
        // is left untouched when the APP_SCHEME_NAME metadata is absent.
        if (getAppScheme(context) != null) {
            UrlRouter.setScheme(getAppScheme(context));
        }

        initLargeScreen(context);
    }


    private static void initLargeScreen(final Application context) {
        // The callback unregisters itself only after a successful reflective call, so modeChanged
        // runs once, for the first activity created; while the lookup fails, the callback stays
        // registered and retries and logs on every later activity creation.
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                try {
                    Class<?> clazz = Class.forName("com.calverex.basic.split.LargeScreen");
                    // The static INSTANCE field is read with a null receiver, and the object it
                    // holds is the target for modeChanged.
                    Field field = clazz.getField("INSTANCE");
                    Object object = field.get(null);
                    Method method = clazz.getMethod("modeChanged", Context.class);
                    method.invoke(object, activity);
                    context.unregisterActivityLifecycleCallbacks(this);
                } catch (Exception e) {
                    Log.e("BizBundleInitializer","initLargeScreen failed " + e.getMessage());
                }
            }

            // The remaining callbacks are required by the interface but have nothing to do here.
            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Returns null when the package lookup fails, or there is no metadata or no APP_SCHEME_NAME entry.
     */
    private static String getAppScheme(Application application) {
        // Only NameNotFoundException is caught; metaData is null when the manifest declares no
        // meta-data at all, and Bundle.getString also yields null when the entry holds a
        // non-string value.
        String scheme = null;
        ApplicationInfo appInfo = null;
        try {
            appInfo = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            scheme = appInfo.metaData == null ? null : appInfo.metaData.getString("APP_SCHEME_NAME");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return scheme;
    }


    /**
     * The wrapper is notified before the login pipeline starts; the scenario is passed as a fully
     * qualified class name string.
     */
    public static void onLogin(){
        ThingWrapper.onLogin();
        //触发登录Pipeline
        PipeLineManager.startApplicationScenarioPipeLine("com.calverex.smart.commonbiz.api.login.LoginPipelineScenarioType");
    }

    /**
     * The same order as onLogin: the wrapper gets the Context first, then the logout scenario
     * pipeline starts.
     */
    public static void onLogout(Context context){
        ThingWrapper.onLogout(context);
        //触发登出Pipeline
        PipeLineManager.startApplicationScenarioPipeLine("com.calverex.smart.commonbiz.api.login.LogoutPipelineScenarioType");
    }


    public static void registerRouter(RedirectService.UrlInterceptor urlInterceptor){
        ThingWrapper.registerRouter(urlInterceptor);
    }

    /**
     * The bound K extends T makes the compiler require the service instance to be a subtype of the
     * registered service class.
     */
    public static <T extends MicroService,K extends T> void registerService(Class<T> serviceClass, K service){
        ThingWrapper.registerService(serviceClass,service);
    }
}
