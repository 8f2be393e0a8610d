// Stand-in for the vendor login bundle's service API: told of a logout, opens the login screen.
package com.calverex.smart.commonbiz.api.login;

import android.content.Context;
import android.os.Bundle;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsLoginEventService extends MicroService {
    public abstract void onLogout(Context context);

    public abstract void goLogin(Context context, Bundle bundle);
}
