// Stand-in for the vendor SDK's user listener plugin API.
package com.calverex.smart.interior.api;

import com.calverex.smart.interior.callback.ILogoutSuccessListener;

public interface IThingUserListenerPlugin {
    void registerLogoutListener(ILogoutSuccessListener listener);
}
