// Stand-in for the mini-app container's channel callback: gets a plugin's answer as JSON.
package com.calverex.android.universal.base;

public interface ITUNIChannelCallback<T> {
    void invoke(String jsonObj);
}
