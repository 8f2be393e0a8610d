/*
 * Keeps the current home in memory: shiftCurrentFamily replaces its id and name, and
 * getCurrentHomeId returns 0 until the first shift.
 */
package com.valnolio.smart.utils

import com.calverex.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService

/**
 * The app's family service: the bundles read the current home from it.
 */
class BizBundleFamilyServiceImpl : AbsBizBundleFamilyService() {
    private var homeId = 0L
    private var homeName: String? = null

    override fun getCurrentHomeId(): Long = homeId

    override fun shiftCurrentFamily(homeId: Long, homeName: String?) {
        this.homeId = homeId
        this.homeName = homeName
    }
}
