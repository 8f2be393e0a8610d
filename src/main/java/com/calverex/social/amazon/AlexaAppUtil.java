/*
 * Checks through PackageManager whether the Alexa app is present and enabled.
 */
package com.calverex.social.amazon;

import android.content.Context;
import android.content.pm.PackageManager;

public class AlexaAppUtil {
    static final String ALEXA_PACKAGE = "com.amazon.dee.app";

    /** True when the Alexa app is installed and enabled, so that it can take the app-to-app link. */
    public static boolean doesAlexaAppSupportAppToApp(Context context) {
        try {
            // A missing package throws NameNotFoundException and gives false, and a disabled
            // package gives false through enabled.
            return context.getPackageManager().getApplicationInfo(ALEXA_PACKAGE, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
