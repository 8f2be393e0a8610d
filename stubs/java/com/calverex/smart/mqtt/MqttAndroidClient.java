// Stand-in for the vendor's renamed Android MQTT client: hands on to Eclipse Paho's async client (in
// memory) and answers on the main thread, as the Android client's service does.
package com.calverex.smart.mqtt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.mqttclient.mqttv3.DisconnectedBufferOptions;
import com.calverex.smart.mqttclient.mqttv3.IMqttActionListener;
import com.calverex.smart.mqttclient.mqttv3.MqttCallback;
import com.calverex.smart.mqttclient.mqttv3.MqttConnectOptions;
import com.calverex.smart.mqttclient.mqttv3.MqttException;
import com.calverex.smart.mqttclient.mqttv3.MqttMessage;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttAndroidClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String serverUri;
    private final String clientId;
    private MqttCallback callback;
    private MqttAsyncClient client;

    public MqttAndroidClient(Context context, String serverUri, String clientId) {
        this.serverUri = serverUri;
        this.clientId = clientId;
    }

    public void setCallback(MqttCallback callback) {
        this.callback = callback;
    }

    /**
     * connect, disconnect, subscribe, unsubscribe and publish return nothing here, whereas Paho's
     * Android client returns a token from each call.
     */
    public void connect(MqttConnectOptions options, Object userContext, IMqttActionListener listener) throws MqttException {
        paho(() -> {
            client = new MqttAsyncClient(serverUri, clientId, new MemoryPersistence());
            client.setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    if (callback != null) main.post(() -> callback.connectionLost(cause));
                }

                @Override
                public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message) {
                    // Only the payload is copied, so the QoS, retained and duplicate flags read as
                    // defaults here, unlike Paho's Android client, which hands them on as
                    // received.
                    MqttMessage arrived = new MqttMessage();
                    arrived.setPayload(message.getPayload());
                    if (callback != null) main.post(() -> callback.messageArrived(topic, arrived));
                }

                @Override
                public void deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken token) {
                    // The token is always null here, while Paho's Android client passes the token
                    // of the delivered message.
                    if (callback != null) main.post(() -> callback.deliveryComplete(null));
                }
            });
            client.connect(options, userContext, onMain(listener));
        });
    }

    public void setBufferOpts(DisconnectedBufferOptions options) {
        client.setBufferOpts(options);
    }

    public void disconnect(Object userContext, IMqttActionListener listener) throws MqttException {
        paho(() -> client.disconnect(userContext, onMain(listener)));
    }

    public void subscribe(String topic, int qos, Object userContext, IMqttActionListener listener) throws MqttException {
        paho(() -> client.subscribe(topic, qos, userContext, onMain(listener)));
    }

    public void unsubscribe(String topic, Object userContext, IMqttActionListener listener) throws MqttException {
        paho(() -> client.unsubscribe(topic, userContext, onMain(listener)));
    }

    public void publish(String topic, MqttMessage message, Object userContext, IMqttActionListener listener) throws MqttException {
        paho(() -> client.publish(topic, message, userContext, onMain(listener)));
    }

    private interface PahoCall {
        void run() throws org.eclipse.paho.client.mqttv3.MqttException;
    }

    /** A Paho call; its exception as the client's. */
    private static void paho(PahoCall call) throws MqttException {
        try {
            call.run();
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    /** Paho's answer handed to the listener on the main thread (the tokens are not read by callers). */
    private org.eclipse.paho.client.mqttv3.IMqttActionListener onMain(IMqttActionListener listener) {
        return new org.eclipse.paho.client.mqttv3.IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                main.post(() -> listener.onSuccess(null));
            }

            @Override
            public void onFailure(IMqttToken token, Throwable exception) {
                main.post(() -> listener.onFailure(null, exception));
            }
        };
    }
}
