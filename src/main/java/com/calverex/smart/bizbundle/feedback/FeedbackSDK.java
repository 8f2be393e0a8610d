/*
 * Optimus manager annotated with ThingOptimusService for IFeedbackSDK; it carries only constant
 * metadata, the identifier "35" and the version "6.0.0", and does no setup work.
 */
package com.calverex.smart.bizbundle.feedback;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IFeedbackSDK.class)
public class FeedbackSDK extends AbstractOptimusManager implements IFeedbackSDK {
    /**
     * A String is returned even though the declared type is Object.
     */
    @Override
    public Object identifier() {
        return "35";
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public String version() {
        return "6.0.0";
    }
}
