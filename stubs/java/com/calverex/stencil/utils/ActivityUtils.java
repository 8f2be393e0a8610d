// Stand-in for the vendor UI kit's activity helpers; a start that cannot resolve throws as Android does.
package com.calverex.stencil.utils;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtils {
    public static void startActivity(Activity activity, Intent intent, int anim, boolean finish) {
        activity.startActivity(intent);
        if (finish) activity.finish();
    }

    public static void back(Activity activity) {
        activity.finish();
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, int anim, boolean finish) {
        activity.startActivityForResult(intent, requestCode);
        if (finish) activity.finish();
    }

    public static void startActivityForResult(androidx.fragment.app.Fragment fragment, Intent intent, int requestCode, int anim) {
        fragment.startActivityForResult(intent, requestCode);
    }
}
