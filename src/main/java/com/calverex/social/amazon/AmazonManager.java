/*
 * Keeps one process-wide instance holding the app-to-app link flag, which is false until
 * setAppAccountLink is called.
 */
package com.calverex.social.amazon;

/** The Alexa linking state the cloud reports: whether app-to-app account linking is on. */
public class AmazonManager {
    /**
     * Created eagerly with the class, so getAmazonManagerInstance needs no locking.
     */
    private static final AmazonManager INSTANCE = new AmazonManager();
    private boolean appAccountLink;

    public static AmazonManager getAmazonManagerInstance() {
        return INSTANCE;
    }

    public boolean isAppAccountLink() {
        return appAccountLink;
    }

    public void setAppAccountLink(boolean appAccountLink) {
        this.appAccountLink = appAccountLink;
    }
}
