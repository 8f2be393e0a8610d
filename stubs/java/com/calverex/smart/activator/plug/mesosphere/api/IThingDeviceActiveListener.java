// Stand-in for the vendor activator bundle's listener of pairing results.
package com.calverex.smart.activator.plug.mesosphere.api;

import java.util.List;

public interface IThingDeviceActiveListener {
    void onDevicesAdd(List<String> devIds);

    void onRoomDataUpdate();

    void onOpenDevicePanel(String devId);
}
