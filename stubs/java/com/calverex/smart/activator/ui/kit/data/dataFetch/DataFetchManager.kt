// Stand-in for the activator UI kit's data fetcher: the current home's gateways and the web help
// page, from the stand-in cloud.
package com.calverex.smart.activator.ui.kit.data.dataFetch

import com.calverex.smart.activator.ui.kit.bean.DeviceGatewayBean
import com.calverex.smart.activator.ui.kit.utils.GatewayDataUtils
import standin.cloud.Activator

object DataFetchManager {
    fun getCurrentGatewayList(): List<DeviceGatewayBean> = GatewayDataUtils.gateways { it.hasConfigZigbee() || it.hasConfigSubpieces() }

    /** helpType "0": open url; otherwise msg says why there is no page. */
    fun getWebHelpUrl(callback: (helpType: String, msg: String?, url: String?) -> Unit) {
        val help = Activator.data().getJSONObject("webHelp")
        callback(help?.getString("helpType") ?: "1", help?.getString("msg") ?: "no help page", help?.getString("url"))
    }
}
