/*
 * Keeps a per-user, per-type record of whether an AI policy was agreed to, in preferences, and
 * uses AuthorizePolicyBusiness for the network side. authorizePolicy sends an agree or disagree
 * answer and stores it once the server accepts it. authorizePolicyStatus first returns any cached
 * policy JSON, with its sign rewritten from the stored answer. It then fetches from the server
 * unless that type was already fetched this session, and caches both the answer and the JSON. A
 * logout listener registered in the constructor clears the set of fetched types, so the first
 * status call after logging out fetches again.
 */
package com.calverex.smart.plugin.tuniauthorizemanager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.android.user.api.IBaseUser;
import com.calverex.smart.interior.api.IThingUserListenerPlugin;
import com.calverex.smart.interior.callback.ILogoutSuccessListener;
import com.calverex.smart.plugin.tuniauthorizemanager.bean.AuthorizePolicyReqBean;
import com.calverex.smart.plugin.tuniauthorizemanager.bean.AuthorizePolicyRespBean;
import com.calverex.smart.plugin.tuniauthorizemanager.bean.AuthorizePolicyStatusReqBean;
import com.calverex.smart.plugin.tuniauthorizemanager.bean.AuthorizePolicyStatusRespBean;
import com.calverex.smart.plugin.tuniauthorizemanager.business.AuthorizePolicyBusiness;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;

import java.util.HashSet;
import java.util.Set;

/**
 * Singleton that keeps AI policy agreement per policy type and per user in preferences. Cached
 * answers are served first, and the network is fetched at most once per type and login session.
 */
public class AuthorizePolicyManager {

    /**
     * Network layer used both to send an answer and to fetch a policy's status.
     */
    private AuthorizePolicyBusiness business;
    /**
     * The policy types fetched in this login session. A type is added only after a successful
     * fetch and the set is cleared on logout, so a failed fetch lets the next call retry.
     */
    private final Set<String> hasRequestAuthorizePolicy = new HashSet<>();

    /**
     * User service looked up once in the constructor; it may be null, in which case every key
     * falls back to the anonymous id.
     */
    private IBaseUser iThingUserPlugin;
    /**
     * Key prefixes joined with the policy type and user id: for type "t1" and uid "42" the keys
     * are "t1_AI_POLICY_42" for the cached JSON and "t1_STATUS_42" for the agreed flag.
     */
    private static final String AUTHORIZE_POLICY_LOCAL_KEY = "AI_POLICY";
    private static final String AUTHORIZE_POLICY_STATUS_KEY = "STATUS";

    /**
     * While the holder's static initializer runs, INSTANCE is still null, so that first
     * construction passes; any later construction finds it set and throws.
     */
    private AuthorizePolicyManager() {
        if (null != SingletonHolder.INSTANCE) {
            throw new RuntimeException("To prohibit instance creation through reflection");
        }
        iThingUserPlugin = PluginManager.service(IBaseUser.class);
        this.business = new AuthorizePolicyBusiness();
        registerLoginStateListener();
    }

    /**
     * The holder class is initialised on first use, which the JVM does once, so the instance is
     * created lazily and only once.
     */
    public static AuthorizePolicyManager getInstance() {
        return AuthorizePolicyManager.SingletonHolder.INSTANCE;
    }

    /**
     * Falls back to "anonymous" when there is no user service or no one is logged in, so answers
     * given before login are stored apart from any account's.
     */
    public String getCurrentUserId() {
        String uid = "anonymous";
        if (iThingUserPlugin != null && iThingUserPlugin.isLogin()) {
            uid = iThingUserPlugin.getUid();
        }
        return uid;
    }

    private String getSpAuthorizePolicyLocalKey() {
        return AUTHORIZE_POLICY_LOCAL_KEY + "_" + getCurrentUserId();
    }

    private String getSpAuthorizeStatusKey() {
        return AUTHORIZE_POLICY_STATUS_KEY + "_" + getCurrentUserId();
    }

    /**
     * Sends the answer to the server; status 1 counts as agreed and any other value as not agreed.
     * On failure the server's error code and message go to fail and nothing is stored.
     */
    public void authorizePolicy(final AuthorizePolicyReqBean bean, final ITUNIChannelCallback<ThingPluginResult<AuthorizePolicyRespBean>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        business.authorizePolicyAgreeOrDisAgree(
                bean.status, bean.type, bean.version,
                new Business.ResultListener<Boolean>() {
                        @Override
                        public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                            TUNIResultUtil.error(fail, TUNIPluginError.NETWORK_REQUEST_ERROR, bizResponse.errorCode, bizResponse.errorMsg);
                        }
                        @Override
                        public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                            AuthorizePolicyRespBean data = new AuthorizePolicyRespBean();
                            data.agreed = bean.status == 1;
                            TUNIResultUtil.success(success, data);
                            // Written under the same key authorizePolicyStatus reads, so the next
                            // status call reports this answer as the sign of the cached policy.
                            PreferencesUtil.set(bean.type + "_" + getSpAuthorizeStatusKey(), bean.status == 1);
                        }
                    }
        );
    }


    /**
     * When cached JSON exists, success gets it at once; if a fetch then runs and fails, fail is
     * still called with the network error.
     */
    public void authorizePolicyStatus(final AuthorizePolicyStatusReqBean bean, final ITUNIChannelCallback<ThingPluginResult<AuthorizePolicyStatusRespBean>> success, final ITUNIChannelCallback<ThingPluginResult> fail) {
        final boolean isAgreed = PreferencesUtil.getBoolean(bean.type + "_" + getSpAuthorizeStatusKey(), false);
        String policyJson = PreferencesUtil.getString(bean.type + "_" + getSpAuthorizePolicyLocalKey(), "");
        final boolean hasLocalPolicy = !TextUtils.isEmpty(policyJson);
        if (hasLocalPolicy) {
            AuthorizePolicyStatusRespBean data = JSON.parseObject(policyJson, AuthorizePolicyStatusRespBean.class);
            if (data != null) {
                // 2 is the agreed sign, 1 not agreed. The stored answer overrides whatever sign
                // the cached JSON holds.
                data.sign = isAgreed ? 2 : 1;
            }
            TUNIResultUtil.success(success, data);
        }

        // Once this type is fetched in this session, later calls get only the cached answer above.
        if (hasRequestAuthorizePolicy.contains(bean.type)) { // Do not request multiple times
            return;
        }

        business.authorizePolicyRequest(bean.type, new Business.ResultListener<AuthorizePolicyStatusRespBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, AuthorizePolicyStatusRespBean bizResult, String apiName) {
                TUNIResultUtil.error(fail, TUNIPluginError.NETWORK_REQUEST_ERROR, bizResponse.errorCode, bizResponse.errorMsg);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, AuthorizePolicyStatusRespBean bizResult, String apiName) {
                // A result with an empty link is handled like no result: a default bean with sign
                // 2 is cached, so the type reads as agreed until the server sends a link.
                if (bizResult != null) {
                    if (TextUtils.isEmpty(bizResult.link)) {
                        bizResult = null;
                    }
                }
                if (bizResult == null) {
                    bizResult = new AuthorizePolicyStatusRespBean();
                    bizResult.sign = 2; // No agreement to sign: treated as agreed by default
                }

                // Sign 2 stores true and any other sign false, replacing any answer saved earlier
                // by authorizePolicy for this type and user.
                PreferencesUtil.set(bean.type + "_" + getSpAuthorizeStatusKey(), bizResult.sign == 2);
                String jsonStr = JSON.toJSONString(bizResult);
                PreferencesUtil.set(bean.type + "_" + getSpAuthorizePolicyLocalKey(), jsonStr);

                // If the cached copy was already delivered, the fresh result is only stored and
                // the caller sees it on the next call, so each call gets at most one success.
                if (!hasLocalPolicy) {
                    TUNIResultUtil.success(success, bizResult);
                }
                hasRequestAuthorizePolicy.add(bean.type);
            }
        });
    }


    /**
     * If the listener service is not available, the fetched set is never cleared, and a type
     * fetched successfully is not fetched again for the life of the process.
     */
    private void registerLoginStateListener() {
        IThingUserListenerPlugin userPlugin = PluginManager.service(IThingUserListenerPlugin.class);
        if (userPlugin == null) return;
        userPlugin.registerLogoutListener(new ILogoutSuccessListener() {
            @Override
            public void logoutSuccess() {
                hasRequestAuthorizePolicy.clear();
            }
        });
    }

    private static class SingletonHolder {
        private static final AuthorizePolicyManager INSTANCE = new AuthorizePolicyManager();
    }
}
