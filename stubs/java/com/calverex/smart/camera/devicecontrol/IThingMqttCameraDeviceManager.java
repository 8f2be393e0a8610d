// Stand-in for the camera kit's device manager contract: a camera's dps by dp code.
package com.calverex.smart.camera.devicecontrol;

import com.calverex.smart.camera.devicecontrol.operate.IPublishDpsCallback;

public interface IThingMqttCameraDeviceManager {
    boolean querySupportByDPCode(String dpCode);

    <T> T queryValueByDPCode(String dpCode, Class<T> clazz);

    void publishDP(String dpCode, Object value, IPublishDpsCallback callback);

    boolean isSDCardRecordSwitch();
}
