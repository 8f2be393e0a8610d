// Stand-in for the vendor user SDK's common-config bean.
package com.calverex.smart.android.user.bean;

public class CommonConfigBean {
    public String search_failure_url;
}
