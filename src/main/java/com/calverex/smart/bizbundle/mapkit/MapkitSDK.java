/*
 * Optimus manager annotated with ThingOptimusService for IMapkitSDK; it carries only constant
 * metadata, the identifier "73" and the version "6.0.1", and does no setup work.
 */
package com.calverex.smart.bizbundle.mapkit;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IMapkitSDK.class)
public class MapkitSDK extends AbstractOptimusManager implements IMapkitSDK {
    @Override
    public Object identifier() {
        return "73";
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
