/*
 * Optimus manager annotated with ThingOptimusService for ICamera_panelSDK; it carries only
 * constant metadata, the identifier "131" and the version "6.0.2", and does no setup work.
 */
package com.calverex.smart.bizbundle.camera_panel;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(ICamera_panelSDK.class)
public class Camera_panelSDK extends AbstractOptimusManager implements ICamera_panelSDK {
    /**
     * A String is returned even though the declared type is Object.
     */
    @Override
    public Object identifier() {
        return "131";
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public String version() {
        return "6.0.2";
    }
}
