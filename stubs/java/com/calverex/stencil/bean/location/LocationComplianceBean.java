// Stand-in for the vendor base kit's location compliance: coordinates kept to two decimals.
package com.calverex.stencil.bean.location;

public class LocationComplianceBean {
    public static double preciseDecimalPoints(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
