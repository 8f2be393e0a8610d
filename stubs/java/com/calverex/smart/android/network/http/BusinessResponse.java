// Stand-in for the vendor SDK's network response: the cloud's answer or its error code and message.
package com.calverex.smart.android.network.http;

public class BusinessResponse {
    public boolean success;
    public Object result;
    public String errorCode;
    public String errorMsg;
}
