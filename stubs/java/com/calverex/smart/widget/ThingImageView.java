// Stand-in for the vendor base widget library's themed ImageView.
package com.calverex.smart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ThingImageView extends ImageView {
    public ThingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
