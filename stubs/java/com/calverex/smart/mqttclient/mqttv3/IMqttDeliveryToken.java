// Stand-in for the vendor's renamed MQTT client delivery token; its callers read nothing from it.
package com.calverex.smart.mqttclient.mqttv3;

/**
 * Paho's delivery token also offers getMessage(), which this stub leaves out.
 */
public interface IMqttDeliveryToken extends IMqttToken {
}
