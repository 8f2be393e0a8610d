/*
 * Carries the cloud's Alexa link answer; the presenter copies appAccountLink into AmazonManager
 * and passes the bean on to the view.
 */
package com.calverex.social.amazon.bean;

/** The Alexa app's link URL and the web login (LWA) URL that the cloud gives, and whether app-to-app linking is on. */
public class AmazonUrlBean {
    public String alexaAppUrl;
    public String lwaFallbackUrl;
    public boolean appAccountLink;

    public String getAlexaAppUrl() { return alexaAppUrl; }

    public String getLwaFallbackUrl() { return lwaFallbackUrl; }
}
