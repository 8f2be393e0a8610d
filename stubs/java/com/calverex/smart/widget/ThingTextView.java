// Stand-in for the vendor base widget library's themed TextView.
package com.calverex.smart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ThingTextView extends TextView {
    public ThingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
