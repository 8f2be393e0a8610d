// Stand-in for the camera kit's dp publish callback.
package com.calverex.smart.camera.devicecontrol.operate;

public interface IPublishDpsCallback {
    void onSuccess();

    void onFailure();
}
