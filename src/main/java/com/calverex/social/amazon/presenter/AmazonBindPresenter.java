package com.calverex.social.amazon.presenter;

import android.content.Context;

import com.calverex.social.amazon.AmazonManager;
import com.calverex.social.amazon.bean.AmazonUrlBean;
import com.calverex.social.amazon.view.IAlexaBindView;

import standin.cloud.AccountLinking;

/** Gets the Alexa login URLs from the cloud and binds the account with the code Amazon's login returns. */
public class AmazonBindPresenter {
    private IAlexaBindView mView;

    public AmazonBindPresenter(Context context, IAlexaBindView view) {
        mView = view;
    }

    public void obtainAmazonUrl() {
        AccountLinking.alexaUrls((result, errorCode, errorMsg) -> {
            if (mView == null) return;
            if (result == null) {
                mView.showError(errorCode, errorMsg);
                return;
            }
            AmazonManager.getAmazonManagerInstance().setAppAccountLink(result.getBooleanValue("appAccountLink"));
            mView.getAmazonUrlSuccess(result.toJavaObject(AmazonUrlBean.class));
        });
    }

    public void bindAlexaAccount(String code) {
        AccountLinking.bindAlexa(code, (result, errorCode, errorMsg) -> {
            if (mView == null) return;
            if (result == null) {
                mView.showError(errorCode, errorMsg);
                mView.showBindErrorView();
            } else {
                mView.showBindSuccessView(result.getString("skillName"));
            }
        });
    }

    public void onDestroy() {
        mView = null;
    }
}
