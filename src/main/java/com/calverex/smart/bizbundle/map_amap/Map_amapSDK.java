/*
 * Optimus manager annotated with ThingOptimusService for IMap_amapSDK; it carries only constant
 * metadata, the identifier "44" and the version "6.0.0", and does no setup work.
 */
package com.calverex.smart.bizbundle.map_amap;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IMap_amapSDK.class)
public class Map_amapSDK extends AbstractOptimusManager implements IMap_amapSDK {
    /**
     * A String is returned even though the declared type is Object.
     */
    @Override
    public Object identifier() {
        return "44";
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public String version() {
        return "6.0.0";
    }
}
