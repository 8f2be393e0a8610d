// Stand-in for the vendor base widget library's themed EditText, with an input length limit.
package com.calverex.smart.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

public class ThingEditText extends EditText {
    public ThingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Limits the input to count characters; 0 or less means no limit. */
    public void setMaxInputCount(int count) {
        setFilters(count > 0 ? new InputFilter[]{new InputFilter.LengthFilter(count)} : new InputFilter[0]);
    }
}
