/*
 * Chain link whose check reports every permission as granted, without asking the system or passing
 * the call on.
 */
package com.calverex.smart.plugin.tuniauthorizemanager.chain;

import android.app.Activity;

/**
 * Below Android 6 permissions are granted at install time.
 */
public class AndroidDefaultCheckPermission extends AbsPermissionChain {
    public AndroidDefaultCheckPermission(int sdkLevel) {
        super(sdkLevel);
    }

    @Override
    public boolean check(int sdkInt, Activity activity, String[] permissions) {
        return true;
    }
}
