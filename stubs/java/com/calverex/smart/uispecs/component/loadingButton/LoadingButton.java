// Stand-in for the vendor UI kit's loading button: a button whose normal background can be set.
package com.calverex.smart.uispecs.component.loadingButton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {
    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalDrawable(Drawable drawable) {
        setBackground(drawable);
    }
}
