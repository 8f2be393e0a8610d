/*
 * Carries an MQTT client's state code in a state-change event.
 */
package com.calverex.smart.plugin.tunimqttmanager.bean;

/**
 * The client's state; 2 is connected.
 */
public class StateChangeResponse {
    public int state;
}
