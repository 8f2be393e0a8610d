// Stand-in for the vendor home SDK's timer target kinds.
package com.calverex.smart.home.sdk.constant;

public enum TimerTypeEnum {
    DEVICE, GROUP
}
