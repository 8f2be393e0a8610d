/*
 * Optimus manager annotated with ThingOptimusService for IFamilySDK; it carries only constant
 * metadata, the identifier "43" and the version "6.0.0", and does no setup work.
 */
package com.calverex.smart.bizbundle.family;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IFamilySDK.class)
public class FamilySDK extends AbstractOptimusManager implements IFamilySDK {
    @Override
    public Object identifier() {
        return "43";
    }

    /**
     * Empty body: the Context argument is ignored.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public String version() {
        return "6.0.0";
    }
}
