// Stand-in for the vendor home SDK's entry point: its parts work on the stand-in cloud.
package com.calverex.smart.home.sdk;

import android.app.Application;
import android.content.Context;

import com.calverex.smart.home.sdk.api.INeedLoginListener;
import com.calverex.smart.home.sdk.api.IThingHome;

public class ThingHomeSdk {
    static Application application;
    static INeedLoginListener needLoginListener;
    private static final ThingUserManager user = new ThingUserManager();
    private static final ThingHomeManager homeManager = new ThingHomeManager();
    private static final ThingDataManager data = new ThingDataManager();
    private static final ThingSceneService scene = new ThingSceneService();
    private static final ThingPushManager push = new ThingPushManager();

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * The flag is ignored in this stub, unlike the SDK, which uses it to switch its debug logging
     * on or off.
     */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * Nothing is released or stopped in this stub, unlike the SDK, which shuts down its services
     * and connections here when the app exits.
     */
    public static void onDestroy() {
    }

    public static void setOnNeedLoginListener(INeedLoginListener listener) {
        needLoginListener = listener;
    }

    /** Called when a request that needs a session is made while nobody is logged in. */
    static void needLogin() {
        if (needLoginListener != null) needLoginListener.onNeedLogin(application);
    }

    public static ThingUserManager getUserInstance() { return user; }

    public static ThingHomeManager getHomeManagerInstance() { return homeManager; }

    public static ThingDataManager getDataInstance() { return data; }

    public static ThingSceneService getSceneServiceInstance() { return scene; }

    public static ThingPushManager getPushInstance() { return push; }

    public static IThingHome newHomeInstance(long homeId) { return new ThingHome(homeId); }

    public static ThingDevice newDeviceInstance(String devId) { return new ThingDevice(devId); }

    public static ThingGroup newGroupInstance(long groupId) { return new ThingGroup(groupId); }

    private static final ThingMatterDevActivator matterActivator = new ThingMatterDevActivator();

    public static ThingMatterDevActivator getMatterDevActivatorInstance() { return matterActivator; }

    private static final ThingSmartRequest request = new ThingSmartRequest();

    public static ThingSmartRequest getRequestInstance() { return request; }
}
