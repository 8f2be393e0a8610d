// Stand-in for the vendor SDK's group listener.
package com.calverex.smart.sdk.api;

public interface IGroupListener {
    void onDpUpdate(long groupId, String dps);

    void onGroupInfoUpdate(long groupId);

    void onGroupRemoved(long groupId);

    void onDpCodeUpdate(long groupId, java.util.Map<String, Object> dpCodes);
}
