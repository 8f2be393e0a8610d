// Stand-in for the vendor SDK's bean describing the app that asks for a QR-code login.
package com.calverex.smart.android.user.bean;

public class QRDeviceInfoBean {
    public String applicationName;

    public String getApplicationName() { return applicationName; }
}
