// Stand-in for the vendor dp parser of one device or group.
package com.calverex.smart.interior.api;

import com.calverex.smart.dp.parser.api.ILightDp;

public interface IDpParser {
    ISwitchDp getSwitchDp();

    interface ISwitchDp {
        /** 1 when the switch is on, 0 when it is off */
        int getSwitchStatus();
    }

    /** The light's colour dp, null when the device has none */
    ILightDp getLightDp();
}
