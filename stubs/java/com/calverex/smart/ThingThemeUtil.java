// Stand-in for the vendor theme kit's unit helper.
package com.calverex.smart;

import android.content.Context;

public class ThingThemeUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
