// Stand-in for a vendor bundle screen that returns a result (the scene center and scene editor):
// it shows the request, and its button (id button1) answers RESULT_OK as the screen does when the
// user saves; back answers RESULT_CANCELED.
package standin.cloud

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class SdkScreenActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        val request = extras?.keySet()?.sorted()?.joinToString { "$it=${extras.get(it)}" }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { id = android.R.id.text1; text = request })
            addView(Button(context).apply {
                id = android.R.id.button1
                text = "Save"
                setOnClickListener {
                    setResult(RESULT_OK)
                    finish()
                }
            })
        })
    }
}
