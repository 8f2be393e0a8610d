// Stand-in for the vendor common-components round-corner delegate: gives a view a coloured
// background with rounded corners.
package com.calverex.smart.uicommoncomponents;

import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class ThingCommonRoundCornerDelegate {
    private final View view;
    private final GradientDrawable background = new GradientDrawable();

    public ThingCommonRoundCornerDelegate(View view) {
        this.view = view;
        view.setBackground(background);
    }

    public void parseAttrs(AttributeSet attrs) {
        TypedArray ta = view.getContext().obtainStyledAttributes(attrs, R.styleable.ThingCommonRoundCorner);
        setCornerRadius(ta.getDimension(R.styleable.ThingCommonRoundCorner_thing_common_cornerRadius, 0f));
        ta.recycle();
    }

    public void setBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setCornerRadius(float radius) {
        background.setCornerRadius(radius);
    }

    public void setCornerRadius(float radius, @AbsThingCommonRoundCorner.RadiusUnit int unit) {
        setCornerRadius(px(radius, unit));
    }

    /** Eight values, two per corner, as GradientDrawable takes them. */
    public void setCornerRadii(float[] radii) {
        background.setCornerRadii(radii);
    }

    public void setCornerRadii(float[] radii, @AbsThingCommonRoundCorner.RadiusUnit int unit) {
        float[] px = new float[radii.length];
        for (int i = 0; i < radii.length; i++) px[i] = px(radii[i], unit);
        setCornerRadii(px);
    }

    private float px(float value, int unit) {
        return unit == AbsThingCommonRoundCorner.UNIT_DP ? value * view.getResources().getDisplayMetrics().density : value;
    }
}
