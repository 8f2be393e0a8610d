// Stand-in for the vendor family bundle's configuration: home management is there when the app has
// registered a family service.
package com.calverex.smart.commonbiz.api.family

import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService

object FamilyConfigUtil {
    fun isSupportHomeManager(): Boolean =
        MicroContext.findServiceByInterface<AbsBizBundleFamilyService>(AbsBizBundleFamilyService::class.java.name) != null
}
