/*
 * Optimus manager annotated with ThingOptimusService for IDevice_activatorSDK; it carries only
 * constant metadata, the identifier "64" and the version "6.0.4", and does no setup work.
 */
package com.calverex.smart.bizbundle.device_activator;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IDevice_activatorSDK.class)
public class Device_activatorSDK extends AbstractOptimusManager implements IDevice_activatorSDK {
    @Override
    public Object identifier() {
        return "64";
    }

    /**
     * Empty body: nothing is prepared here and the Context argument is ignored.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public String version() {
        return "6.0.4";
    }
}
