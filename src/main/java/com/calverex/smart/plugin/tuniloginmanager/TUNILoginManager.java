/*
 * Bridges login actions from the plugin channel to the app SDK. A ticket's map is posted on the
 * SDK event bus and success is answered at once. Logout first resets two stored preferences, then
 * calls the user SDK's logout. If that succeeds, a login event service, when one is registered, is
 * told about the logout and asked to open login, and success is answered. An SDK logout error goes
 * back to the caller as a network request error, carrying the SDK's code and message.
 */
package com.calverex.smart.plugin.tuniloginmanager;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.android.user.api.ILogoutCallback;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.login.captcha.api.event.model.TicketEventModel;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tuniloginmanager.bean.TicketModel;
import com.calverex.smart.sdk.ThingSdk;

public class TUNILoginManager extends ThingBaseUniPlugin implements ITUNILoginManagerSpec {

    public TUNILoginManager(TUNIContext uniContext) {
        super(uniContext);
    }


    @Override
    public void onTicketSuccess(TicketModel ticketData, ITUNIChannelCallback<ThingPluginResult<TicketModel>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        // Forwards the ticket's map on the SDK event bus, wrapped as a TicketEventModel, then
        // answers success.
        ThingSmartSdk.getEventBus().post(new TicketEventModel(ticketData.map));
        TUNIResultUtil.success(successCallback);
    }

    @Override
    public void logout(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        // Both preferences are reset before the SDK call, so they stay cleared even when logout
        // later fails.
        PreferencesUtil.set("user_agree_terms", false);
        PreferencesUtil.set("key_speech_websocket_url", "");
        //退出登录
        ThingHomeSdk.getUserInstance().logout(new ILogoutCallback() {
            @Override
            public void onSuccess() {
                //退出登录后跳转到登录页面
                AbsLoginEventService emailLoginService = MicroContext.findServiceByInterface(AbsLoginEventService.class.getName());
                // The service is looked up at runtime; when none is registered, no navigation
                // happens but success is still answered below.
                if (null != emailLoginService) {
                    emailLoginService.onLogout(ThingSdk.getApplication());
                    emailLoginService.goLogin(ThingSdk.getApplication(), null);
                }
                TUNIResultUtil.success(successCallback);
            }

            @Override
            public void onError(String code, String error) {
                // The SDK's own code and message are passed through under the
                // NETWORK_REQUEST_ERROR kind.
                TUNIResultUtil.error(errorCallback, TUNIPluginError.NETWORK_REQUEST_ERROR, code, error);
            }
        });
    }
}
