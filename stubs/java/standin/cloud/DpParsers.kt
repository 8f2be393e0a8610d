// Stand-in for the SDK's dp-parser plugin: for each device or group it keeps the switch dp, the
// first boolean dp whose code starts with "switch", and for a device its colour dp (code
// colour_data, or colour_data_v2 in the new format) as a StringLightDp.
package standin.cloud

import com.calverex.smart.dp.parser.StringLightDp
import com.calverex.smart.dp.parser.api.ILightDp
import com.calverex.smart.interior.api.IAppDpParserPlugin
import com.calverex.smart.interior.api.IDpParser
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import com.calverex.smart.sdk.bean.ProductStandardConfig

object DpParsers : IAppDpParserPlugin {
    private val parsers = HashMap<String, IDpParser>()

    override fun update(device: DeviceBean) {
        val switchId = device.productBean.schemaInfo.schemaMap.values
            .firstOrNull { it.code?.startsWith("switch") == true && it.property?.contains("\"bool\"") == true }?.id
        parsers[device.devId] = parser(switchId?.let { device.dps?.get(it) }, light(device))
    }

    private fun light(device: DeviceBean): ILightDp? {
        val schema = device.productBean.schemaInfo.dpCodeSchemaMap.let { it["colour_data_v2"] ?: it["colour_data"] } ?: return null
        val value = device.dps?.get(schema.id) as? String ?: return null
        return StringLightDp(schema.id, value, schema.name ?: "", "", schema, ProductStandardConfig.FunctionSchemaBean(), schema.code == "colour_data_v2")
    }

    override fun update(group: GroupBean) {
        val first = group.deviceBeans.firstOrNull() ?: return
        update(first)
        val switchId = first.productBean.schemaInfo.schemaMap.values
            .firstOrNull { it.code?.startsWith("switch") == true && it.property?.contains("\"bool\"") == true }?.id
        parsers[group.id.toString()] = parser(switchId?.let { group.dps?.get(it) ?: first.dps?.get(it) }, null)
    }

    private fun parser(switchValue: Any?, light: ILightDp?) = object : IDpParser {
        override fun getSwitchDp(): IDpParser.ISwitchDp? =
            if (switchValue !is Boolean) null else object : IDpParser.ISwitchDp {
                override fun getSwitchStatus() = if (switchValue) 1 else 0
            }

        override fun getLightDp() = light
    }

    override fun removeAll(ids: List<String>) {
        ids.forEach { parsers.remove(it) }
    }

    override fun getParser(id: String): IDpParser? = parsers[id]
}
