// Stand-in for the UMeng push SDK's alias callback.
package com.umeng.message.api;

public interface UPushAliasCallback {
    void onMessage(boolean success, String message);
}
