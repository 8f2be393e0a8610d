// Stand-in for the vendor SDK's listener told after the user logged out.
package com.calverex.smart.interior.callback;

public interface ILogoutSuccessListener {
    void logoutSuccess();
}
