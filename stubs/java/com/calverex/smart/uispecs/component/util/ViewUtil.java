// Stand-in for the vendor UI kit's view helpers: a click listener that drops repeats within half a second.
package com.calverex.smart.uispecs.component.util;

import android.os.SystemClock;
import android.view.View;

public class ViewUtil {
    public static void preventRepeatedClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            private long last = -1000;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - last < 500) return;
                last = now;
                listener.onClick(v);
            }
        });
    }
}
