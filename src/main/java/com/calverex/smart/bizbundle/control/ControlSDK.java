/*
 * Optimus manager annotated with ThingOptimusService for IControlSDK; it carries only constant
 * metadata, the identifier "32" and the version "6.0.1", and does no setup work.
 */
package com.calverex.smart.bizbundle.control;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IControlSDK.class)
public class ControlSDK extends AbstractOptimusManager implements IControlSDK {
    @Override
    public Object identifier() {
        return "32";
    }

    /**
     * Empty body: the Context argument is ignored.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public String version() {
        return "6.0.1";
    }
}
