// Stand-in for the activator UI kit's "configure a gateway" dialog: a title, a text and one row per
// gateway kind; a row closes the dialog and tells its position.
package com.calverex.smart.activator.ui.kit.dialog

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

class ConfigGatewayDialog(context: Context, names: List<String>, title: String, content: String, listener: OnItemClickListener) : Dialog(context) {
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 36, 48, 36)
            addView(TextView(context).apply { id = android.R.id.title; text = title })
            addView(TextView(context).apply { id = android.R.id.message; text = content })
            names.forEachIndexed { i, name ->
                addView(TextView(context).apply {
                    id = android.R.id.text1
                    text = name
                    setPadding(0, 36, 0, 36)
                    setOnClickListener {
                        dismiss()
                        listener.onItemClick(i)
                    }
                })
            }
        })
    }
}
