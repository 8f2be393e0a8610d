// Stand-in for the vendor's renamed MQTT client action listener (Eclipse Paho's IMqttActionListener).
package com.calverex.smart.mqttclient.mqttv3;

public interface IMqttActionListener {
    void onSuccess(IMqttToken asyncActionToken);

    void onFailure(IMqttToken asyncActionToken, Throwable exception);
}
