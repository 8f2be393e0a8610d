// Stand-in for the vendor SDK's loading dialog: one at a time, with a message.
package com.calverex.smart.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressUtil {
    private static ProgressDialog dialog;

    public static void showLoading(Context context, String message) {
        hideLoading();
        dialog = ProgressDialog.show(context, null, message);
    }

    public static void hideLoading() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }
}
