/*
 * getEntityIds joins the beans' devIds with commas and turns a null devId into an empty string:
 * ids "a", null and "b" give "a,,b", and an empty list gives an empty string.
 */
package com.calverex.smart.device.multicontrol

import com.calverex.smart.device.multicontrol.bean.DevLinkBean

object MultiControlUtils {
    /** The linked devices' ids, comma-separated, as the link request posts them. */
    @JvmStatic
    fun getEntityIds(linkBeans: List<DevLinkBean>): String = linkBeans.joinToString(",") { it.devId.orEmpty() }
}
