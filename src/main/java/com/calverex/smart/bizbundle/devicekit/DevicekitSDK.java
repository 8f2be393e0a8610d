/*
 * Optimus manager annotated with ThingOptimusService for IDevicekitSDK; it carries only constant
 * metadata, the identifier "79" and the version "6.0.1", and does no setup work.
 */
package com.calverex.smart.bizbundle.devicekit;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IDevicekitSDK.class)
public class DevicekitSDK extends AbstractOptimusManager implements IDevicekitSDK {
    /**
     * A String is returned even though the declared type is Object.
     */
    @Override
    public Object identifier() {
        return "79";
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public String version() {
        return "6.0.1";
    }
}
