// Stand-in for the activator UI kit's gateway bean.
package com.calverex.smart.activator.ui.kit.bean;

public class DeviceGatewayBean {
    public String devId;
    public String name;

    public DeviceGatewayBean(String devId, String name) {
        this.devId = devId;
        this.name = name;
    }
}
