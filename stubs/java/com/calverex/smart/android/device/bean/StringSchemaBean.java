// Stand-in for the vendor SDK's schema property of a string dp.
package com.calverex.smart.android.device.bean;

public class StringSchemaBean {
    public Integer maxlen;

    public Integer getMaxlen() { return maxlen; }
}
