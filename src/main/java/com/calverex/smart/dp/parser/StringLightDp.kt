/*
 * Reads and writes a light's colour dp that is held as a string, in one of two encodings chosen by
 * version2 at construction. The colour getters decode the current value through ColorDataUtil into
 * an HSV float array, or fall back to a default when the value is too short. The min and max
 * getters give the slider bounds that match that encoding. getStringColorHSV goes the other way
 * and encodes a picked colour into dp text. getCommands wraps such text into the JSON command,
 * either directly or through the function schema's strategy template and dp id map.
 */
package com.calverex.smart.dp.parser

import android.content.Context
import android.graphics.Color
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.android.device.bean.StringSchemaBean
import com.calverex.smart.dp.parser.api.ILightDp
import com.calverex.smart.sdk.bean.ProductStandardConfig
import org.json.JSONException

class StringLightDp(
    dpId: String,
    current: String,
    name: String,
    showType: String,
    schema: SchemaBean,
    funcSchema: ProductStandardConfig.FunctionSchemaBean,
    version2: Boolean
) : BaseDp<String>(dpId, current, name, "string", showType, schema, funcSchema), ILightDp {
    /**
     * Kept as its own field for getCommands, which reads the strategy template and the related dp
     * id map from it.
     */
    @JvmField
    val funcSchema: ProductStandardConfig.FunctionSchemaBean
    /**
     * Fixed at construction; every encoding choice below reads it through isNewColorData.
     */
    @JvmField
    val newColorData: Boolean
    /**
     * The maxlen taken from the schema's property JSON.
     */
    @JvmField
    val maxLen: Int

    init {
        this.funcSchema = funcSchema
        this.newColorData = version2
        // Falls back to a maxLen of 0 when the schema property parses to null.
        val bean = JSONObject.parseObject(schema.property, StringSchemaBean::class.java)
        this.maxLen = bean?.maxlen ?: 0
    }

    override fun getColorCurrent(): FloatArray {
        // Index 0 of the result is read as the hue in degrees by getLightColorDesc.
        val current = value
        return if (isNewColorData()) {
            // The new format needs at least 12 characters and the legacy one at least 14. Shorter
            // or empty values give the default {0, 1000, 1000}.
            if (current.isNotEmpty() && current.length >= 12) {
                // Only the length is checked here; ColorDataUtil parses the content.
                ColorDataUtil.parseNewColorData(current)
            } else floatArrayOf(
                0.0f,
                1000.0f,
                1000.0f
            )
        } else if (current.isNotEmpty() && current.length >= 14) {
            ColorDataUtil.parseLegacyColorData(current)
        } else floatArrayOf(0.0f, 1000.0f, 1000.0f)
    }

    override fun getColorMax(): IntArray {
        // Pairs index by index with getColorMin: new format 0..1000 and 10..1000, legacy 0..255
        // and 27..255.
        return if (isNewColorData()) {
            intArrayOf(1000, 1000)
        } else {
            intArrayOf(255, 255)
        }
    }

    override fun getColorMin(): IntArray {
        return if (isNewColorData()) {
            intArrayOf(0, 10)
        } else {
            intArrayOf(0, 27)
        }
    }

    override fun isNewColorData(): Boolean {
        return this.newColorData
    }

    override fun getDisplayStatus(): String {
        return ""
    }

    override fun getDisplayStatusForQuickOp(): String {
        return ""
    }

    /**
     * The new encoding is built from hsvValue alone; the legacy one also takes hsvPoint.
     */
    override fun getStringColorHSV(hsvPoint: FloatArray, hsvValue: IntArray): String {
        return if (isNewColorData()) {
            ColorDataUtil.toColorData(hsvValue)
        } else {
            ColorDataUtil.toColorData(hsvPoint, hsvValue)
        }
    }

    override fun getLightColorRange(): IntArray {
        // 361 entries, one per whole degree from 0 to 360 inclusive, at full saturation and value,
        // so both ends are red.
        val ints = IntArray(361)
        for (index in 0..360) {
            ints[index] = Color.HSVToColor(floatArrayOf(index.toFloat(), 1.0f, 1.0f))
        }
        return ints
    }

    override fun getLightColorDesc(context: Context): String {
        // Maps the current hue (in degrees) to a named color
        val hue = getColorCurrent()[0]
        // Each bucket is 30 degrees wide and centred on a multiple of 30. Anything below 15 or
        // from 345 up falls to red, e.g. 350 gives red and 20 gives orange.
        val text = when {
            hue >= 15.0f && hue < 45.0f -> R.string.thing_dp_control_color_orange
            hue >= 45.0f && hue < 75.0f -> R.string.thing_dp_control_color_yellow
            hue >= 75.0f && hue < 105.0f -> R.string.thing_dp_control_color_yellow_green
            hue >= 105.0f && hue < 135.0f -> R.string.thing_dp_control_color_green
            hue >= 135.0f && hue < 165.0f -> R.string.thing_dp_control_color_cyan_green
            hue >= 165.0f && hue < 195.0f -> R.string.thing_dp_control_color_cyan
            hue >= 195.0f && hue < 225.0f -> R.string.thing_dp_control_color_indigo
            hue >= 225.0f && hue < 255.0f -> R.string.thing_dp_control_color_blue
            hue >= 255.0f && hue < 285.0f -> R.string.thing_dp_control_color_purple
            hue >= 285.0f && hue < 315.0f -> R.string.thing_dp_control_color_magenta
            hue >= 315.0f && hue < 345.0f -> R.string.thing_dp_control_color_purple_red
            else -> R.string.thing_dp_control_color_red
        }
        return context.getString(text)
    }

    /**
     * Throws JSONException when the template, once the status is put in, is not valid JSON.
     */
    @Throws(JSONException::class)
    override fun getCommands(status: String): String {
        val strategyValue = this.funcSchema.strategyValue
        // With no strategy, the command is just {dpId: status}.
        if (strategyValue.isNullOrEmpty()) {
            // This is org.json's JSONObject, unlike the fastjson parser used in init.
            val command = org.json.JSONObject()
            command.put(dpId, status)
            return command.toString()
        }
        // For example, the strategy {"1":"$"} with status "0f" becomes {"1":"0f"}, and with the
        // map 1 -> 24 the command is {"24":"0f"}. Every "$" is replaced, so a template that uses
        // the status in several places gets it in each.
        val result = org.json.JSONObject()
        // "$" in the strategy template is the placeholder for the status
        val strategy = org.json.JSONObject(strategyValue.replace("\$", status))
        val relationDpIdMaps = this.funcSchema.relationDpIdMaps
        // A key is emitted only if its mapped dp id is non-null and the strategy has a value for
        // it. Output is keyed by the mapped dp id, and an empty map gives "{}".
        for ((key, value) in relationDpIdMaps) {
            val opt: Any? = strategy.opt(key)
            if (value != null && opt != null) {
                result.putOpt(value.toString(), opt)
            }
        }
        return result.toString()
    }
}
