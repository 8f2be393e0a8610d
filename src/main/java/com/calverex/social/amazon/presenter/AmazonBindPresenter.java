/*
 * Mediates between the Alexa bind view and AmazonBindBusiness. obtainAmazonUrl fetches the login
 * URLs and records the app-to-app flag in AmazonManager before the view receives them.
 * bindAlexaAccount sends the code returned by Amazon's login and tells the view either the skill
 * name or the failure. onDestroy drops the view and ends the business object, so it must be the
 * presenter's last call.
 */
package com.calverex.social.amazon.presenter;

import android.content.Context;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.social.amazon.AmazonManager;
import com.calverex.social.amazon.bean.AmazonUrlBean;
import com.calverex.social.amazon.model.AlexaUrlCache;
import com.calverex.social.amazon.model.AmazonBindBusiness;
import com.calverex.social.amazon.view.IAlexaBindView;

/** Gets the Alexa login URLs from the cloud and binds the account with the code Amazon's login returns. */
public class AmazonBindPresenter {
    private final AmazonBindBusiness mBusiness = new AmazonBindBusiness();
    private IAlexaBindView mView;

    public AmazonBindPresenter(Context context, IAlexaBindView view) {
        mView = view;
        // Starts the more-ways page fetch as soon as the presenter exists; the call does nothing
        // once the URL is cached.
        AlexaUrlCache.load();
    }

    public void obtainAmazonUrl() {
        mBusiness.getAmazonUrl(new Business.ResultListener<AmazonUrlBean>() {
            @Override
            public void onFailure(BusinessResponse response, AmazonUrlBean result, String apiName) {
                mView.showError(response.errorCode, response.errorMsg);
            }

            @Override
            public void onSuccess(BusinessResponse response, AmazonUrlBean result, String apiName) {
                // Stored before the view callback runs, so the view already sees the new flag in
                // AmazonManager.
                AmazonManager.getAmazonManagerInstance().setAppAccountLink(result.appAccountLink);
                mView.getAmazonUrlSuccess(result);
            }
        });
    }

    public void bindAlexaAccount(String code) {
        mBusiness.bindAlexaAccount(code, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse response, String result, String apiName) {
                // A failed bind both reports the error and switches the view to its error state.
                mView.showError(response.errorCode, response.errorMsg);
                mView.showBindErrorView();
            }

            @Override
            public void onSuccess(BusinessResponse response, String skillName, String apiName) {
                mView.showBindSuccessView(skillName);
            }
        });
    }

    public void onDestroy() {
        mView = null;
        mBusiness.onDestroy();
    }
}
