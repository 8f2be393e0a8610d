/*
 * Wraps three asynchronous Alexa linking calls to the cloud, each of which delivers its result to
 * a ResultListener.
 */
package com.calverex.social.amazon.model;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.social.amazon.bean.AmazonUrlBean;

/**
 * The Alexa linking requests: the login URLs, the skill binding with Amazon's code, and the page with
 * the other ways to connect.
 */
public class AmazonBindBusiness extends Business {

    public void getAmazonUrl(ResultListener<AmazonUrlBean> listener) {
        // The response is parsed into AmazonUrlBean, which carries both URLs and the app-to-app
        // flag.
        asyncRequest(new ApiParams("thing.m.amazon.alexa.url.get", "1.0"), AmazonUrlBean.class, listener);
    }

    public void bindAlexaAccount(String code, ResultListener<String> listener) {
        ApiParams params = new ApiParams("thing.m.amazon.alexa.bind", "1.0");
        // The answer is read as a string, which the presenter passes to the view as the skill
        // name.
        params.putPostData("code", code);
        asyncRequest(params, String.class, listener);
    }

    public void getMoreUrl(ResultListener<String> listener) {
        ApiParams params = new ApiParams("thing.m.amazon.alexa.more.url.get", "1.0");
        // Marked as not needing a session, so the request goes out without a logged-in user.
        params.setSessionRequire(false);
        asyncRequest(params, String.class, listener);
    }
}
