/*
 * Gives camera setting rows a shared device manager and a ready-made dp write callback that turns
 * the write's result into a Handler message.
 */
package com.calverex.smart.ipc.panelmore.func;

import android.os.Handler;

import com.calverex.smart.camera.base.func.ICameraFunc;
import com.calverex.smart.camera.devicecontrol.IThingMqttCameraDeviceManager;
import com.calverex.smart.camera.devicecontrol.operate.IPublishDpsCallback;

/**
 * Base of the camera setting rows that read and write the camera's dps.
 */
public abstract class DpFunc implements ICameraFunc {
    /** Handler messages for a dp write's result; obj is the row's id. */
    public static final int MSG_PUBLISH_SUCCESS = 1690;
    public static final int MSG_PUBLISH_FAIL = 1691;

    /**
     * Given at construction and fixed for the row's life.
     */
    protected final IThingMqttCameraDeviceManager mIThingSmartCamera;

    public DpFunc(IThingMqttCameraDeviceManager iThingSmartCamera) {
        mIThingSmartCamera = iThingSmartCamera;
    }

    /**
     * A null handler gives a callback that does nothing; otherwise the result is posted to the
     * handler, so it is handled on that handler's thread.
     */
    protected IPublishDpsCallback genCommonCallBack(final Handler handler) {
        return new IPublishDpsCallback() {
            @Override
            public void onSuccess() {
                send(handler, MSG_PUBLISH_SUCCESS);
            }

            @Override
            public void onFailure() {
                send(handler, MSG_PUBLISH_FAIL);
            }
        };
    }

    private void send(Handler handler, int what) {
        if (handler != null) handler.sendMessage(handler.obtainMessage(what, getId()));
    }
}
