// Stand-in for the vendor SDK's listener told when a request needs a session.
package com.calverex.smart.home.sdk.api;

public interface INeedLoginListener {
    void onNeedLogin(android.content.Context context);
}
