/*
 * Abstract base for one dp: subclasses hold dpId and value, and turn the value into display text
 * and a status string into the dps command JSON. name, type, showType, schema and funcSchema are
 * plain constructor parameters, not properties, so only a subclass's constructor sees them.
 */
package com.calverex.smart.dp.parser

import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.sdk.bean.ProductStandardConfig
import org.json.JSONException

/**
 * A device's dp of value type T: its id and current value, what it shows and the command that sets it.
 */
abstract class BaseDp<T>(
    val dpId: String,
    val value: T,
    name: String,
    type: String,
    showType: String,
    schema: SchemaBean,
    funcSchema: ProductStandardConfig.FunctionSchemaBean
) {
    /**
     * Text for the current value on the full panel.
     */
    abstract fun getDisplayStatus(): String

    /**
     * Text for the same value in the quick-operation view, which can differ from getDisplayStatus.
     */
    abstract fun getDisplayStatusForQuickOp(): String

    /** The dps JSON that sets this dp to status. */
    @Throws(JSONException::class)
    abstract fun getCommands(status: String): String
}
