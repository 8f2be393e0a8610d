/*
 * Names the MQTT client a call targets by its taskId.
 */
package com.calverex.smart.plugin.tunimqttmanager.bean;

public class ClientBean {
    public String taskId;
}
