/*
 * Optimus manager annotated with ThingOptimusService for ILocation_amapSDK; it carries only
 * constant metadata, the identifier "46" and the version "6.0.0", and does no setup work.
 */
package com.calverex.smart.bizbundle.location_amap;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(ILocation_amapSDK.class)
public class Location_amapSDK extends AbstractOptimusManager implements ILocation_amapSDK {
    @Override
    public Object identifier() {
        return "46";
    }

    /**
     * Empty body: nothing is prepared here and the Context argument is ignored.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public String version() {
        return "6.0.0";
    }
}
