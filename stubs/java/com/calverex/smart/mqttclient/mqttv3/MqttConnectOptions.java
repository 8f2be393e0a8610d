// Stand-in for the vendor's renamed MQTT client connect options: Eclipse Paho's.
package com.calverex.smart.mqttclient.mqttv3;

public class MqttConnectOptions extends org.eclipse.paho.client.mqttv3.MqttConnectOptions {
}
