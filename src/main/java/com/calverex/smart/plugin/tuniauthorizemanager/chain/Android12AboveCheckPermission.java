/*
 * Chain link with no absent permissions, so every requested permission goes to the system check.
 */
package com.calverex.smart.plugin.tuniauthorizemanager.chain;

/**
 * Android 12: the Bluetooth runtime permissions exist from here on; every permission is checked.
 */
public class Android12AboveCheckPermission extends AbsPermissionChain {
    public Android12AboveCheckPermission(int sdkLevel) {
        super(sdkLevel);
    }
}
