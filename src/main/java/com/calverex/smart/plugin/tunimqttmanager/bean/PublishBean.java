/*
 * Carries the topic and text of an MQTT message to publish.
 */
package com.calverex.smart.plugin.tunimqttmanager.bean;

public class PublishBean {
    public String topic;
    public String message;
}
