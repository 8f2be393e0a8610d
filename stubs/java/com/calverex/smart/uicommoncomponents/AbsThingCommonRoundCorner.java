// Stand-in for the vendor common-components round-corner base: the units a corner radius is given in.
package com.calverex.smart.uicommoncomponents;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class AbsThingCommonRoundCorner {
    public static final int UNIT_PX = 0;
    public static final int UNIT_DP = 1;

    @IntDef({UNIT_PX, UNIT_DP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RadiusUnit {
    }
}
