/*
 * Declares the MQTT operations a plugin channel can call, each answering through a success
 * callback and an error callback. ClientBean holds only a taskId, the same tag a ConnectBean gives
 * a connection, so disconnect and the listener calls name their client by that tag. onMessage and
 * onStateChange register listeners, and offMessage and offStateChange remove them. message and
 * stateChange are the events those listeners receive.
 */
package com.calverex.smart.plugin.tunimqttmanager;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tunimqttmanager.bean.ClientBean;
import com.calverex.smart.plugin.tunimqttmanager.bean.ConnectBean;
import com.calverex.smart.plugin.tunimqttmanager.bean.MessageResponse;
import com.calverex.smart.plugin.tunimqttmanager.bean.PublishBean;
import com.calverex.smart.plugin.tunimqttmanager.bean.StateChangeResponse;
import com.calverex.smart.plugin.tunimqttmanager.bean.SubscribeBean;

/**
 * Calls reached from the plugin channel for one MQTT client, and the events it sends.
 */
public interface ITUNIMQTTManagerSpec {

    /**
     * Takes no bean, because the client does not exist until this call succeeds.
     */
    void createMQTTClient(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void connect(ConnectBean connectBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void disconnect(ClientBean clientBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void subscribe(SubscribeBean subscribeBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void unsubscribe(SubscribeBean subscribeBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void publish(PublishBean publishBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void onMessage(ClientBean clientBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Delivers an arrived message with its topic; it takes no callbacks because it is an event,
     * not a request.
     */
    void message(MessageResponse messageResponse);

    void offMessage(ClientBean clientBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void onStateChange(ClientBean clientBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Delivers the client's new state code, where 2 means connected.
     */
    void stateChange(StateChangeResponse stateChangeResponse);

    void offStateChange(ClientBean clientBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);
}
