// Stand-in for the vendor SDK's user plugin API: who is logged in.
package com.calverex.smart.android.user.api;

public interface IBaseUser {
    boolean isLogin();

    String getUid();
}
