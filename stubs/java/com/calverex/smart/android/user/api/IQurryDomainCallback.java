// Stand-in for the vendor SDK's domain query callback.
package com.calverex.smart.android.user.api;

public interface IQurryDomainCallback {
    void onSuccess(String domainJson);

    void onError(String code, String error);
}
