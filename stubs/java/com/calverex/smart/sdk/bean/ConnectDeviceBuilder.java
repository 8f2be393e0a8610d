// Stand-in for the vendor SDK's Matter connect request.
package com.calverex.smart.sdk.bean;

import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.smart.sdk.api.IThingMatterSupportIntent;

public class ConnectDeviceBuilder {
    public SetupPayload setupPayload;
    public IThingMatterSupportIntent matterSupportIntent;

    public SetupPayload getSetupPayload() { return setupPayload; }
    public IThingMatterSupportIntent getMatterSupportIntent() { return matterSupportIntent; }
}
