/*
 * Names the single topic of a subscribe or unsubscribe call.
 */
package com.calverex.smart.plugin.tunimqttmanager.bean;

public class SubscribeBean {
    public String topic;
}
