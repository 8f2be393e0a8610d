package com.calverex.social.amazon.model;

import standin.cloud.AccountLinking;

/** The cloud's page with the other ways to connect, fetched once. */
public class AlexaUrlCache {
    private static String sUrl;

    public static String getAlexaUrlFromCache() {
        if (sUrl == null) sUrl = AccountLinking.alexaMoreUrl();
        return sUrl;
    }
}
