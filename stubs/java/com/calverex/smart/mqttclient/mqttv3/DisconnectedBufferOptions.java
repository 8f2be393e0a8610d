// Stand-in for the vendor's renamed MQTT client offline buffer options: Eclipse Paho's.
package com.calverex.smart.mqttclient.mqttv3;

public class DisconnectedBufferOptions extends org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions {
}
