// Stand-in for the vendor UI kit's confirm dialogs: an alert with a confirm and an optional cancel button.
package com.calverex.smart.uispecs.component.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;

public class FamilyDialogUtils {
    public interface ConfirmAndCancelListener {
        void onConfirmClick();

        void onCancelClick();
    }

    public static Dialog showConfirmDialog(Activity activity, String title, String msg, String confirm, ConfirmAndCancelListener listener) {
        return showConfirmAndCancelDialog(activity, title, msg, confirm, null, listener);
    }

    public static Dialog showConfirmAndCancelDialog(Activity activity, String title, String msg, String confirm, String cancel,
                                                    ConfirmAndCancelListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg)
                .setPositiveButton(confirm, (d, w) -> listener.onConfirmClick());
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        if (cancel != null) builder.setNegativeButton(cancel, (d, w) -> listener.onCancelClick());
        return builder.show();
    }
}
