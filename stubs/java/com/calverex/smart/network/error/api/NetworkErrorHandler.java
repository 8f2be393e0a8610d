// Stand-in for the vendor network kit's error tip: a toast with the message and code.
package com.calverex.smart.network.error.api;

import android.content.Context;
import android.widget.Toast;

public class NetworkErrorHandler {
    public static void showErrorTip(Context context, String code, String msg) {
        Toast.makeText(context, msg + " (" + code + ")", Toast.LENGTH_SHORT).show();
    }
}
