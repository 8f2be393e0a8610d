/*
 * Carries a received MQTT message's topic and text to listeners.
 */
package com.calverex.smart.plugin.tunimqttmanager.bean;

/**
 * A message that arrived on a subscribed topic.
 */
public class MessageResponse {
    public String topic;
    public String message;
}
