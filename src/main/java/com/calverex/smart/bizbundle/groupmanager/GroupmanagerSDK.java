/*
 * Optimus manager annotated with ThingOptimusService for IGroupmanagerSDK; it carries only
 * constant metadata, the identifier "48" and the version "6.0.1", and does no setup work.
 */
package com.calverex.smart.bizbundle.groupmanager;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IGroupmanagerSDK.class)
public class GroupmanagerSDK extends AbstractOptimusManager implements IGroupmanagerSDK {
    @Override
    public Object identifier() {
        return "48";
    }

    /**
     * Empty body: nothing is prepared here and the Context argument is ignored.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public String version() {
        return "6.0.1";
    }
}
