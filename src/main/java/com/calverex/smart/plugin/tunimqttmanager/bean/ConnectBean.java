/*
 * Carries the broker address, credentials and client id for an MQTT connect call.
 */
package com.calverex.smart.plugin.tunimqttmanager.bean;

/**
 * Where and as whom to connect; taskId tags the client's events.
 */
public class ConnectBean {
    public String host;
    public int port;
    public String clientId;
    public String userName;
    public String password;
    public String taskId;
}
