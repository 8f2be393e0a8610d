// Stand-in for the vendor UI kit's in-page loading view: a spinner with a text over the page.
package com.calverex.smart.uispecs.component;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnolio.smart.R;

public class ProgressUtils {
    private static LinearLayout loading;

    public static void showLoadViewInPage(Activity activity, String text) {
        hideLoadingViewInPage();
        loading = new LinearLayout(activity);
        loading.setId(R.id.loading_view_in_page);
        loading.setOrientation(LinearLayout.VERTICAL);
        loading.setGravity(Gravity.CENTER);
        loading.addView(new ProgressBar(activity));
        TextView label = new TextView(activity);
        label.setText(text);
        loading.addView(label);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(loading);
    }

    public static void showLoadViewInPage(Activity activity) {
        showLoadViewInPage(activity, "");
    }

    public static void hideLoadingViewInPage() {
        if (loading != null && loading.getParent() != null) ((ViewGroup) loading.getParent()).removeView(loading);
        loading = null;
    }
}
