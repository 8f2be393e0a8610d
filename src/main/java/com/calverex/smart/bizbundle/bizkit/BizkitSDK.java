/*
 * Optimus manager annotated with ThingOptimusService for IBizkitSDK; it carries only constant
 * metadata, the identifier "71" and the version "6.0.1", and does no setup work.
 */
package com.calverex.smart.bizbundle.bizkit;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IBizkitSDK.class)
public class BizkitSDK extends AbstractOptimusManager implements IBizkitSDK {
    @Override
    public Object identifier() {
        return "71";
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
