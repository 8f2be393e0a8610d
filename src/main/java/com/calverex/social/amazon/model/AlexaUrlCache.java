/*
 * Fetches the URL of the more-ways page from the cloud and keeps it in a static field for the life
 * of the process.
 */
package com.calverex.social.amazon.model;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;

/** The cloud's page with the other ways to connect, fetched once. */
public class AlexaUrlCache {
    /**
     * Stays null until a fetch succeeds; a failed fetch leaves it null, so the next load tries
     * again.
     */
    private static String sUrl;

    /** Fetches the page unless it is cached; getAlexaUrlFromCache gives it once it has come. */
    public static void load() {
        if (sUrl != null) return;
        new AmazonBindBusiness().getMoreUrl(new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse response, String result, String apiName) {}

            @Override
            public void onSuccess(BusinessResponse response, String result, String apiName) {
                sUrl = result;
            }
        });
    }

    /**
     * Returns null until the first successful load has completed.
     */
    public static String getAlexaUrlFromCache() {
        return sUrl;
    }
}
