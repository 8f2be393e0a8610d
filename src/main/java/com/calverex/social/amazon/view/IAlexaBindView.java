/*
 * Declares what the bind presenter drives: binding progress, success with the skill name, errors
 * and the fetched URLs.
 */
package com.calverex.social.amazon.view;

import com.calverex.social.amazon.bean.AmazonUrlBean;

public interface IAlexaBindView {
    void initBindView();

    void showBindSuccessView(String skillName);

    void showBindErrorView();

    void binding();

    void showError(String errorCode, String errorMessage);

    void getAmazonUrlSuccess(AmazonUrlBean amazonUrlBean);
}
