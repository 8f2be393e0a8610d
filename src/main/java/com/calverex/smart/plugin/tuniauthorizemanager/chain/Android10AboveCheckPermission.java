/*
 * Chain link that checks every permission except the three Bluetooth runtime ones, which count as
 * granted.
 */
package com.calverex.smart.plugin.tuniauthorizemanager.chain;

import java.util.List;

/**
 * Android 10 and 11: no Bluetooth runtime permissions yet.
 */
public class Android10AboveCheckPermission extends AbsPermissionChain {
    public Android10AboveCheckPermission(int sdkLevel) {
        super(sdkLevel);
    }

    @Override
    protected List<String> absent() {
        return bluetooth();
    }
}
