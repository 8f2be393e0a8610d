/*
 * Gets an auth code from the cloud, appends it to the given link and opens that link in whichever
 * app handles it, reporting success or failure to the view. A second entry opens an in-app web
 * page for the other connection styles. The view is held until onDestroy, which also releases the
 * request helper.
 */
package com.calverex.smart.google_flip.presenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.google_flip.view.IGoogleFlipAuthView;

/** Links Google Assistant: gets an auth code from the cloud and opens Google's link with it. */
public class GoogleFlipAuthPresenter {
    private final Context mContext;
    private final Business mBusiness = new Business();
    private IGoogleFlipAuthView mView;

    public GoogleFlipAuthPresenter(Context context, IGoogleFlipAuthView view) {
        mContext = context;
        mView = view;
    }

    public void linkGoogleAssistantAuthor(String dpLink) {
        // The request is asynchronous; one of the two listener methods below runs when it ends.
        mBusiness.asyncRequest(new ApiParams("thing.m.google.flip.auth.code.get", "1.0"), String.class, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse response, String result, String apiName) {
                mView.getGoogleFlipAuthCodeError(response.errorCode, response.errorMsg);
            }

            @Override
            public void onSuccess(BusinessResponse response, String code, String apiName) {
                // The code is added as a query parameter after any the link already has.
                Uri link = Uri.parse(dpLink).buildUpon().appendQueryParameter("code", code).build();
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, link));
                    // Success is reported only after startActivity returns, so a link that no
                    // installed app can open ends in the NO_APP error instead.
                    mView.getGoogleFlipAuthCodeSuccess(code);
                } catch (ActivityNotFoundException e) {
                    mView.getGoogleFlipAuthCodeError("NO_APP", e.getMessage());
                }
            }
        });
    }

    /** Opens the page with the other ways to connect, for the device when one is given. */
    public void linkMoreOtherStyle(String otherLink, String devId) {
        Bundle bundle = new Bundle();
        // With an empty or null devId the link passes through unchanged; otherwise deviceid is
        // appended.
        bundle.putString("Uri", TextUtils.isEmpty(devId) ? otherLink
                : Uri.parse(otherLink).buildUpon().appendQueryParameter("deviceid", devId).toString());
        UrlRouter.execute(UrlRouter.makeBuilder(mContext, "thingweb", bundle));
    }

    public void onDestroy() {
        mView = null;
        mBusiness.onDestroy();
    }
}
