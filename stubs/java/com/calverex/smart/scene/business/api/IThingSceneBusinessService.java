// Stand-in for the vendor scene bundle's service API: the add and edit scene screens.
package com.calverex.smart.scene.business.api;

import android.app.Activity;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.scene.model.NormalScene;

public abstract class IThingSceneBusinessService extends MicroService {
    public abstract void addSceneBean(Activity activity, long homeId, int requestCode);

    public abstract void editSceneBean(Activity activity, long homeId, NormalScene scene, int requestCode);
}
