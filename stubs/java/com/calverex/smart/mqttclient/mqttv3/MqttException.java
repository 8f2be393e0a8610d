// Stand-in for the vendor's renamed MQTT client exception: carries Eclipse Paho's.
package com.calverex.smart.mqttclient.mqttv3;

/**
 * There is no reason code here, unlike Paho's MqttException, though the wrapped cause still
 * carries one.
 */
public class MqttException extends Exception {
    public MqttException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
