// Stand-in for the mini-app container's hook through which a plugin gets its page's permission results.
package com.calverex.android.universal.base;

public interface ITUNIPermissionCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
