// Stand-in for the vendor's renamed MQTT client action token; its callers read nothing from it.
package com.calverex.smart.mqttclient.mqttv3;

/**
 * Empty here, while Paho's IMqttToken offers completion waits, the message id and the exception.
 */
public interface IMqttToken {
}
