/*
 * Holds process-wide static state for the Alexa linking flow.
 */
package com.calverex.social.amazon.constant;

public class Constants {
    /** Whether the current link attempt came from the failure page's retry. */
    public static boolean IS_FROM_RETRY;
}
