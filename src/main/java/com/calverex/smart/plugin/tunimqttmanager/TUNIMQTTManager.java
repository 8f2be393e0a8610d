/*
 * Wraps an MQTT client for the plugin channel. connect builds the client from the request's host,
 * port and clientId and opens the connection. subscribe, unsubscribe, publish and disconnect then
 * use that client, and each fails with INTERNAL_ERROR if connect has not run. Incoming messages
 * and the connected state are pushed to the front end as events through TUNIEventBus, tagged with
 * the connect request's taskId. onMessage and onStateChange register task ids in one shared set
 * that refuses duplicates, and the off methods and disconnect remove ids from it.
 */
package com.calverex.smart.plugin.tunimqttmanager;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIEventBus;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.mqtt.MqttAndroidClient;
import com.calverex.smart.mqttclient.mqttv3.DisconnectedBufferOptions;
import com.calverex.smart.mqttclient.mqttv3.IMqttActionListener;
import com.calverex.smart.mqttclient.mqttv3.IMqttDeliveryToken;
import com.calverex.smart.mqttclient.mqttv3.IMqttToken;
import com.calverex.smart.mqttclient.mqttv3.MqttCallback;
import com.calverex.smart.mqttclient.mqttv3.MqttConnectOptions;
import com.calverex.smart.mqttclient.mqttv3.MqttException;
import com.calverex.smart.mqttclient.mqttv3.MqttMessage;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tunimqttmanager.bean.ClientBean;
import com.calverex.smart.plugin.tunimqttmanager.bean.ConnectBean;
import com.calverex.smart.plugin.tunimqttmanager.bean.MessageResponse;
import com.calverex.smart.plugin.tunimqttmanager.bean.PublishBean;
import com.calverex.smart.plugin.tunimqttmanager.bean.StateChangeResponse;
import com.calverex.smart.plugin.tunimqttmanager.bean.SubscribeBean;

import java.util.HashSet;
import java.util.Set;

public class TUNIMQTTManager extends ThingBaseUniPlugin implements ITUNIMQTTManagerSpec {

    /**
     * Null until connect is called; the other operations fail while it is null.
     */
    MqttAndroidClient mqttAndroidClient = null;

    /**
     * Task ids registered by onMessage and onStateChange. It is used only to refuse a second
     * registration of the same id, and ids are removed by offMessage, offStateChange and
     * disconnect.
     */
    private final Set<String> allTaskId = new HashSet<>();
    /**
     * Task id attached to each outgoing event; connect's callbacks set it from connectBean.taskId
     * just before calling message or stateChange, which read it.
     */
    private String taskId = "";

    public TUNIMQTTManager(TUNIContext uniContext) {
        super(uniContext);
    }

    @Override
    public void createMQTTClient(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        // Answers success without creating anything; the client itself is built by connect.
        TUNIResultUtil.success(successCallback);
    }

    @Override
    public void connect(ConnectBean connectBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        try {
            mqttAndroidClient = new MqttAndroidClient(getUniContext().getContext(), "ssl://" + connectBean.host + ":" + connectBean.port, connectBean.clientId);
            // Registered before connecting so it is already in place when the connection opens.
            mqttAndroidClient.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) { }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    MessageResponse messageResponse = new MessageResponse();
                    messageResponse.topic = topic;
                    // The payload is decoded with the platform default charset, matching the
                    // default-charset getBytes used by publish.
                    messageResponse.message = new String(message.getPayload());
                    // Tags the message event with this connection's task id before sending it.
                    taskId = connectBean.taskId;
                    message(messageResponse);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) { }
            });

            MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
            // Options reconnect automatically, keep the session between connections (clean session
            // off), and use a connection timeout of 15 and a keep-alive interval of 60.
            mqttConnectOptions.setAutomaticReconnect(true);
            mqttConnectOptions.setCleanSession(false);
            mqttConnectOptions.setConnectionTimeout(15);
            mqttConnectOptions.setKeepAliveInterval(60);
            mqttConnectOptions.setUserName(connectBean.userName);
            // connectBean.password must be non-null, since toCharArray is called on it directly.
            mqttConnectOptions.setPassword(connectBean.password.toCharArray());

            mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // Offline buffering is set up only after a successful connect. Up to 5000
                    // messages published while disconnected are held in memory, not persisted.
                    // When the buffer is full, further publishes fail instead of the oldest
                    // message being dropped.
                    DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                    disconnectedBufferOptions.setBufferEnabled(true);
                    disconnectedBufferOptions.setBufferSize(5000);
                    disconnectedBufferOptions.setPersistBuffer(false);
                    disconnectedBufferOptions.setDeleteOldestMessages(false);
                    mqttAndroidClient.setBufferOpts(disconnectedBufferOptions);
                    StateChangeResponse stateChangeResponse = new StateChangeResponse();
                    // 2 is the only state value this class ever sends, and only from a successful
                    // connect.
                    stateChangeResponse.state = 2;
                    taskId = connectBean.taskId;
                    stateChange(stateChangeResponse);
                    // The state event is sent before the caller's success callback is answered.
                    TUNIResultUtil.success(successCallback);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    TUNIResultUtil.error(errorCallback, TUNIPluginError.INTERNAL_ERROR, exception.getMessage());
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
            // A synchronous failure while building or starting the connection goes to the error
            // callback, like an asynchronous one.
            TUNIResultUtil.error(errorCallback, TUNIPluginError.INTERNAL_ERROR, e.getMessage());
        }
    }

    @Override
    public void disconnect(ClientBean clientBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (mqttAndroidClient == null) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.INTERNAL_ERROR);
            return;
        }
        // The id is removed before the disconnect outcome is known, so it is gone even if
        // disconnecting fails.
        allTaskId.remove(clientBean.taskId);
        try {
            mqttAndroidClient.disconnect(null,new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    TUNIResultUtil.success(successCallback);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    TUNIResultUtil.error(errorCallback, TUNIPluginError.INTERNAL_ERROR, exception.getMessage());
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
            TUNIResultUtil.error(errorCallback, TUNIPluginError.INTERNAL_ERROR, e.getMessage());
        }
    }

    @Override
    public void subscribe(SubscribeBean subscribeBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (mqttAndroidClient == null) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.INTERNAL_ERROR);
            return;
        }
        try {
            // Subscribes at QoS 0, the lowest MQTT delivery level.
            mqttAndroidClient.subscribe(subscribeBean.topic, 0, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    TUNIResultUtil.success(successCallback);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    TUNIResultUtil.error(errorCallback, TUNIPluginError.INTERNAL_ERROR, exception.getMessage());
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
            TUNIResultUtil.error(errorCallback, TUNIPluginError.INTERNAL_ERROR, e.getMessage());
        }
    }

    @Override
    public void unsubscribe(SubscribeBean subscribeBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (mqttAndroidClient == null) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.INTERNAL_ERROR);
            return;
        }
        try {
            mqttAndroidClient.unsubscribe(subscribeBean.topic, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    TUNIResultUtil.success(successCallback);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    TUNIResultUtil.error(errorCallback, TUNIPluginError.INTERNAL_ERROR, exception.getMessage());
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
            TUNIResultUtil.error(errorCallback, TUNIPluginError.INTERNAL_ERROR, e.getMessage());
        }
    }

    @Override
    public void publish(PublishBean publishBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (mqttAndroidClient == null) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.INTERNAL_ERROR);
            return;
        }
        try {
            MqttMessage message = new MqttMessage();
            // The message text is encoded with the platform default charset.
            message.setPayload(publishBean.message.getBytes());

            mqttAndroidClient.publish(publishBean.topic, message,null,new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    TUNIResultUtil.success(successCallback);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    TUNIResultUtil.error(errorCallback, TUNIPluginError.INTERNAL_ERROR, exception.getMessage());
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
            TUNIResultUtil.error(errorCallback, TUNIPluginError.INTERNAL_ERROR, e.getMessage());
        }
    }

    @Override
    public void onMessage(ClientBean clientBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        // A task id already in the set is refused. Because onMessage and onStateChange share one
        // set, registering the same id for both fails on the second call.
        if (allTaskId.contains(clientBean.taskId))  {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.INTERNAL_ERROR, "任务已存在");
            return;
        }
        allTaskId.add(clientBean.taskId);
        TUNIResultUtil.success(successCallback);
    }

    @Override
    public void message(MessageResponse messageResponse) {
        // Events are dropped silently when there is no uni context. Delivery does not depend on
        // whether any task registered through onMessage.
        if (getUniContext() != null) {
            TUNIEventBus.sendEvent(getUniContext(), "TUNIMQTTManager.message", taskId, messageResponse);
        }
    }

    @Override
    public void offMessage(ClientBean clientBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        // Removing an id that was never registered is a no-op and still answers success.
        allTaskId.remove(clientBean.taskId);
        TUNIResultUtil.success(successCallback);
    }

    @Override
    public void onStateChange(ClientBean clientBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (allTaskId.contains(clientBean.taskId))  {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.INTERNAL_ERROR, "任务已存在");
            return;
        }
        allTaskId.add(clientBean.taskId);
        TUNIResultUtil.success(successCallback);
    }

    @Override
    public void stateChange(StateChangeResponse stateChangeResponse) {
        if (getUniContext() != null) {
            // Sent under the event name TUNIMQTTManager.stateChange, tagged with the current
            // taskId.
            TUNIEventBus.sendEvent(getUniContext(), "TUNIMQTTManager.stateChange", taskId, stateChangeResponse);
        }
    }

    @Override
    public void offStateChange(ClientBean clientBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        // Shares the set with offMessage, so this also clears an onMessage registration that used
        // the same id.
        allTaskId.remove(clientBean.taskId);
        TUNIResultUtil.success(successCallback);
    }
}
