// Stand-in for the vendor base widget library's themed Button.
package com.calverex.smart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ThingButton extends Button {
    public ThingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
