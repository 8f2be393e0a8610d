// Stand-in for the vendor SDK's user bean: the logged-in account.
package com.calverex.smart.android.user.bean;

public class User {
    public Integer regFrom;
    public String username;
    public String sid;
    public String uid;
    public String service;
    public String ecode;
    public String nickName;
    public String phoneCode;
    public String partnerIdentity;
    public String mobile;
    public String email;
    public String headPic;
    public String timezoneId;
    public Integer userType;
    public Integer productCount;

    public Integer getRegFrom() { return regFrom; }
    public String getUsername() { return username; }
    public String getSid() { return sid; }
    public String getUid() { return uid; }
    public String getService() { return service; }
    public String getEcode() { return ecode; }
    public String getNickName() { return nickName; }
    public String getPhoneCode() { return phoneCode; }
    public String getPartnerIdentity() { return partnerIdentity; }
    public String getMobile() { return mobile; }
    public String getEmail() { return email; }
    public String getHeadPic() { return headPic; }
    public String getTimezoneId() { return timezoneId; }
    public Integer getUserType() { return userType; }
    public Integer getProductCount() { return productCount; }
}
