// Stand-in for the vendor UI kit's swipe-menu item: background, text, colour and size.
package com.calverex.smart.uispecs.component.recyclerView.swipe;

import android.content.Context;

public class SwipeMenuItem {
    final Context context;
    int background, text, textColor, width, height;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackground(int resId) { background = resId; return this; }

    public SwipeMenuItem setText(int resId) { text = resId; return this; }

    public SwipeMenuItem setTextColor(int color) { textColor = color; return this; }

    public SwipeMenuItem setWidth(int width) { this.width = width; return this; }

    public SwipeMenuItem setHeight(int height) { this.height = height; return this; }
}
