// Stand-in for the activator UI kit's routes: the device pairing guide, a bundle page reached through
// the router.
package com.calverex.smart.activator.ui.kit.route

import android.content.Context
import android.os.Bundle
import com.calverex.smart.activator.core.kit.bean.CategoryLevelThirdBean
import com.calverex.smart.api.router.UrlRouter

object RouterOperator {
    fun goToDeviceGuide(context: Context, linkMode: Int, bean: CategoryLevelThirdBean, gwId: String?, uuid: String?, extras: Bundle?) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "config_device_guide", Bundle().apply {
            putInt("linkMode", linkMode)
            putString("category", bean.name)
            putString("gwId", gwId)
            putString("uuid", uuid)
            extras?.let(::putAll)
        }))
    }
}
