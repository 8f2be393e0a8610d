package com.calverex.smart.bizbundle.feedback;

/**
 * Empty interface, named as the service key by FeedbackSDK's annotation.
 */
public interface IFeedbackSDK {
}
