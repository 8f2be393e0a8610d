// Stand-in for the vendor's renamed MQTT client callback (Eclipse Paho's MqttCallback).
package com.calverex.smart.mqttclient.mqttv3;

public interface MqttCallback {
    void connectionLost(Throwable cause);

    void messageArrived(String topic, MqttMessage message);

    void deliveryComplete(IMqttDeliveryToken token);
}
