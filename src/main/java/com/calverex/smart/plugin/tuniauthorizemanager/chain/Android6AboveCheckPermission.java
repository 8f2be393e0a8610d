/*
 * Chain link that treats the Bluetooth runtime permissions and background location as granted, and
 * checks the rest with the system.
 */
package com.calverex.smart.plugin.tuniauthorizemanager.chain;

import android.Manifest;

import java.util.List;

/**
 * Android 6 to 9: runtime permissions, but no Bluetooth ones and no separate background location.
 */
public class Android6AboveCheckPermission extends AbsPermissionChain {
    public Android6AboveCheckPermission(int sdkLevel) {
        super(sdkLevel);
    }

    @Override
    protected List<String> absent() {
        return bluetooth(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }
}
