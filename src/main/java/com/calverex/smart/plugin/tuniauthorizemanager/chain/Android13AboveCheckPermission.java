/*
 * Chain link that, like the base, leaves no permission out of the system check.
 */
package com.calverex.smart.plugin.tuniauthorizemanager.chain;

/**
 * Android 13 and above: every permission is checked.
 */
public class Android13AboveCheckPermission extends AbsPermissionChain {
    public Android13AboveCheckPermission(int sdkLevel) {
        super(sdkLevel);
    }
}
