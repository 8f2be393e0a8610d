// Stand-in for the vendor SDK's widget helpers: fills an empty-content tip with the theme's icon and a text.
package com.calverex.smart.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class WidgetUtils {
    public static void checkNoneContentLayout(Context context, View tip, int iconAttr, String text) {
        TextView view = (TextView) tip;
        view.setText(text);
        TypedValue icon = new TypedValue();
        if (context.getTheme().resolveAttribute(iconAttr, icon, true) && icon.resourceId != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, icon.resourceId, 0, 0);
        }
    }
}
