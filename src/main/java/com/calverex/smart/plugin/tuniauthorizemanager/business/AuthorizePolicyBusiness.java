/*
 * Sends two asynchronous cloud calls about the policy of a given type. One records the user's
 * status for a policy version, and the other fetches the policy's current status. Both hand their
 * result to the caller's ResultListener instead of returning it.
 */
package com.calverex.smart.plugin.tuniauthorizemanager.business;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.plugin.tuniauthorizemanager.bean.AuthorizePolicyStatusRespBean;

/**
 * The AI policy requests: the user's answer, and the policy with the user's sign.
 */
public class AuthorizePolicyBusiness extends Business {

    public void authorizePolicyAgreeOrDisAgree(int status, String type, String version, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams("thing.m.authorize.policy.agree", "1.0");
        params.putPostData("status", status);
        params.putPostData("type", type);
        params.putPostData("version", version);
        // The response is read as a boolean for the listener.
        asyncRequestBoolean(params, listener);
    }

    public void authorizePolicyRequest(String type, ResultListener<AuthorizePolicyStatusRespBean> listener) {
        ApiParams params = new ApiParams("thing.m.authorize.policy.get", "1.0");
        params.putPostData("type", type);
        // The response is parsed into AuthorizePolicyStatusRespBean before the listener gets it.
        asyncRequest(params, AuthorizePolicyStatusRespBean.class, listener);
    }
}
