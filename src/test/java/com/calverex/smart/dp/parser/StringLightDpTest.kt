/*
 * Checks how StringLightDp reads and writes a string colour dp. Through the running app, a
 * device's colour reaches the registered parser, and a published command changes that colour.
 * Called directly, the parser reads, names and builds commands for values in the newer and the
 * legacy format, with or without a relation strategy.
 */
package com.calverex.smart.dp.parser

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.interior.api.IAppDpParserPlugin
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.ProductStandardConfig
import com.valnolio.smart.AppHarness
import com.valnolio.smart.DpinApplication
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StringLightDpTest {
    /**
     * Builds a parser for dp 5 whose schema is a string of at most 255 characters; v2 picks the
     * newer value format, and strategy with map feed the relation command rules.
     */
    private fun dp(value: String, v2: Boolean = true, strategy: String? = null, map: Map<String, Int?>? = null) =
        StringLightDp("5", value, "Colour", "", SchemaBean().apply { property = """{"type":"string","maxlen":255}""" },
            ProductStandardConfig.FunctionSchemaBean().apply { strategyValue = strategy; relationDpIdMaps = map }, v2)

    @Test
    fun deviceColourReachesTheAppAndItsCommandSetsANewOne() {
        val app = AppHarness().apply { login(); dart("startListen", mapOf("deviceId" to "lamp1")) }
        // The parser is fetched anew on every use, so the second read sees it after the publish.
        val light = { PluginManager.service(IAppDpParserPlugin::class.java).getParser("lamp1")!!.lightDp }
        assertEquals("Blue", light().getLightColorDesc(app.main))
        // Hue 30 at saturation and value 1000 becomes a colour string and then a dp command; once
        // that command is published, the description changes from Blue to Orange.
        val command = (light() as StringLightDp).getCommands(light().getStringColorHSV(floatArrayOf(), intArrayOf(30, 1000, 1000)))
        ThingHomeSdk.newDeviceInstance("lamp1").publishDps(command, object : IResultCallback {
            override fun onSuccess() {}
            override fun onError(code: String, error: String) = throw AssertionError(error)
        })
        assertEquals("Orange", light().getLightColorDesc(app.main))
    }

    @Test
    fun formatsHueNamesShortValuesAndStrategyCommands() {
        val app = DpinApplication.instance!!
        // The hue sits in the first four hex digits, so hues 14 and 15 fall on either side of the
        // Red and Orange boundary, and 344 and 345 on either side of Purple-red and Red.
        assertEquals(listOf("Red", "Orange", "Purple-red", "Red"), listOf(14, 15, 344, 345).map { dp("%04x03e803e8".format(it)).getLightColorDesc(app) })
        // In the legacy format, the digits after the six RGB digits read as hue 0, saturation 255
        // and value 100.
        val legacy = dp("ff00000000ff64", false)
        assertArrayEquals(floatArrayOf(0f, 255f, 100f), legacy.getColorCurrent(), 0f)
        assertArrayEquals(intArrayOf(0, 27), legacy.getColorMin())
        // The legacy string starts with the RGB of the given colour, pure green, followed by hue
        // 120 as 0078 and full saturation and value.
        assertEquals("00ff000078ffff", legacy.getStringColorHSV(floatArrayOf(120f, 1f, 1f), intArrayOf(120, 255, 255)))
        // A 12-character value read as legacy and an 8-character value read as newer both come out
        // as 0, 1000, 1000.
        assertArrayEquals(floatArrayOf(0f, 1000f, 1000f), dp("00f003e803e8", false).getColorCurrent(), 0f)
        assertArrayEquals(floatArrayOf(0f, 1000f, 1000f), dp("00f003e8").getColorCurrent(), 0f)
        // Without a strategy, the command is the value under the parser's own dp id.
        assertEquals("""{"5":"x"}""", dp("").getCommands("x"))
        // The $ entry takes the value under its mapped dp 20; b has no mapped id and c is not in
        // the strategy, so neither of them appears.
        assertEquals("""{"20":"x"}""", dp("", strategy = """{"a":"$","b":1}""", map = mapOf("a" to 20, "b" to null, "c" to 21)).getCommands("x"))
    }
}
