// Stand-in for the vendor SDK's list of country codes that can receive SMS codes.
package com.calverex.smart.android.user.bean;

public class WhiteList {
    public String countryCodes;

    public String getCountryCodes() { return countryCodes; }
}
