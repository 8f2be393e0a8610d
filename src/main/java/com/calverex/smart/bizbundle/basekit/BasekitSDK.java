/*
 * Optimus manager annotated with ThingOptimusService for IBasekitSDK; it carries only constant
 * metadata, the identifier "70" and the version "6.0.1", and does no setup work.
 */
package com.calverex.smart.bizbundle.basekit;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IBasekitSDK.class)
public class BasekitSDK extends AbstractOptimusManager implements IBasekitSDK {
    @Override
    public Object identifier() {
        return "70";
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
