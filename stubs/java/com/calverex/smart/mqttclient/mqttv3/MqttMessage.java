// Stand-in for the vendor's renamed MQTT client message: Eclipse Paho's.
package com.calverex.smart.mqttclient.mqttv3;

public class MqttMessage extends org.eclipse.paho.client.mqttv3.MqttMessage {
}
