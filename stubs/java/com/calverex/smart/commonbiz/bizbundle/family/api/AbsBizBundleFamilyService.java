// Stand-in for the vendor family bundle's service API: which home is current.
package com.calverex.smart.commonbiz.bizbundle.family.api;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsBizBundleFamilyService extends MicroService {
    public abstract long getCurrentHomeId();

    public abstract void shiftCurrentFamily(long homeId, String homeName);
}
