// Stand-in for the vendor dp-parser plugin: parsers of the devices' and groups' dps, by id.
package com.calverex.smart.interior.api;

import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import java.util.List;

public interface IAppDpParserPlugin {
    void update(DeviceBean device);

    void update(GroupBean group);

    void removeAll(List<String> ids);

    IDpParser getParser(String id);
}
