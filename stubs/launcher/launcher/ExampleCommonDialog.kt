// Example caller of the common dialog kit, as the library's users write one: a dialog with the fields
// IThingCommonDialog names, whose content a minimal BaseContentViewProvider subclass builds.
package launcher

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import com.calverex.smart.uicommoncomponents.R
import com.calverex.smart.widget.common.dialog.BaseContentViewProvider
import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog

class ExampleCommonDialog @JvmOverloads constructor(
    context: Context,
    override val title: CharSequence? = null,
    override val message: CharSequence? = null,
    override val positiveButton: CharSequence? = null,
    override val negativeButton: CharSequence? = null,
    override val neutralButton: CharSequence? = null,
    override val customView: View? = null,
) : Dialog(context), IThingCommonDialog {
    override val messageGravity = Gravity.CENTER
    override val dismissOnAction = true

    /** Each call the listeners got, e.g. "positive 0" then "any 0". */
    val clicks = ArrayList<String>()
    override val onPositiveButtonClickListener = listener("positive")
    override val onNegativeButtonClickListener = listener("negative")
    override val onNeutralButtonClickListener = listener("neutral")
    override val onButtonClickListener = listener("any")

    private fun listener(name: String) = IThingCommonDialog.OnClickListener { _, which ->
        clicks += "$name $which"
        println("dialog click: $name $which")
    }

    init {
        setContentView(Provider(this, true, true, R.layout.thing_common_dialog_buttons).getContentView(context))
    }

    class Provider(
        dialog: IThingCommonDialog,
        override val showCloseButton: Boolean,
        override val showDivider: Boolean,
        override val buttonsLayoutId: Int,
    ) : BaseContentViewProvider(dialog)
}
