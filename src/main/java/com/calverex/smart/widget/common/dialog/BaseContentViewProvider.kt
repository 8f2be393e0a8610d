/*
 * Builds the body of a common dialog from an IThingCommonDialog: a themed root layout holding an
 * optional close button, title, scrollable message, custom view, divider and a row of buttons.
 * Subclasses pick the variant through showCloseButton, showDivider, buttonsLayoutId and
 * customButtonHeightPixels, and getContentView reads these on each call while it inflates and
 * fills a new view tree. Button visibility comes from the three has flags, which are computed once
 * when the provider is constructed, while texts and listeners are read from the dialog on every
 * call. Each button click goes to the dialog's listeners and then to dismissOnAction.
 */
package com.calverex.smart.widget.common.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.annotation.LayoutRes
import androidx.annotation.Px
import com.calverex.smart.ThingThemeUtil
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.theme.config.type.DimenType
import com.calverex.smart.uicommoncomponents.R
import com.calverex.smart.widget.ThingButton
import com.calverex.smart.widget.ThingImageView
import com.calverex.smart.widget.ThingTextView
import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog

abstract class BaseContentViewProvider constructor(
    val dialog: IThingCommonDialog
) : IContentViewProvider {

    /**
     * True when the positive button text is non-empty; evaluated once at construction, unlike the
     * text itself, which getContentView reads on each call.
     */
    internal val hasPositiveButton = !dialog.positiveButton.isNullOrEmpty()

    internal val hasNegativeButton = !dialog.negativeButton.isNullOrEmpty()

    internal val hasNeutralButton = !dialog.neutralButton.isNullOrEmpty()

    abstract val showCloseButton: Boolean

    abstract val showDivider: Boolean

    // -1 means no buttons layout
    @get:LayoutRes
    abstract val buttonsLayoutId: Int

    // -1 keeps the height defined by the buttons layout
    @Px
    open fun customButtonHeightPixels(context: Context): Int {
        return -1
    }

    /**
     * Inflates a fresh root with no parent on every call, so each call returns a separate tree and
     * the caller's container decides the root's layout params.
     */
    override fun getContentView(context: Context): View {
        val rootView = View.inflate(context, R.layout.thing_common_dialog_content_layout, null) as LinearLayout
        val closeButton = rootView.findViewById<ThingImageView>(R.id.closeButton)
        val titleView = rootView.findViewById<ThingTextView>(R.id.titleView)
        val messageView = rootView.findViewById<ThingTextView>(R.id.messageView)
        val messageScrollView = rootView.findViewById<ScrollView>(R.id.messageScrollView)
        val customViewContainer = rootView.findViewById<FrameLayout>(R.id.customViewContainer)
        val hasTitle = !dialog.title.isNullOrEmpty()
        val hasMessage = !dialog.message.isNullOrEmpty()
        val hasCustom = (dialog.customView != null)
        if (showCloseButton) {
            closeButton.visibility = View.VISIBLE
        } else {
            closeButton.visibility = View.GONE
        }
        // Set regardless of visibility; it dismisses the dialog directly, without calling any
        // button listener or checking dismissOnAction.
        closeButton.setOnClickListener {
            dialog.dismiss()
        }
        // A theme dimension in dp converted to px, P3 when the close button is shown and P8
        // otherwise; it becomes the top margin of the first text shown, the title if present, else
        // the message.
        val topSpacing = ThingThemeUtil.dp2px(
            context,
            ThingTheme.getDimen(if (showCloseButton) DimenType.P3 else DimenType.P8)
        )
        if (hasTitle) {
            titleView.visibility = View.VISIBLE
            titleView.text = dialog.title
            val titleLayoutParams = titleView.layoutParams as ViewGroup.MarginLayoutParams
            titleLayoutParams.topMargin = topSpacing
            // Bottom margin is P4 when a custom view follows and P6 when the title stands alone;
            // with a message and no custom view the layout's own margin stays. Example: title only
            // gives top margin topSpacing and bottom margin P6.
            if (hasCustom) {
                titleLayoutParams.bottomMargin = ThingThemeUtil.dp2px(context, ThingTheme.getDimen(DimenType.P4))
            } else if (!hasMessage) {
                titleLayoutParams.bottomMargin = ThingThemeUtil.dp2px(context, ThingTheme.getDimen(DimenType.P6))
            }
            // Reassigning layoutParams makes the view request a new layout with the changed
            // margins.
            titleView.layoutParams = titleLayoutParams
        } else {
            titleView.visibility = View.GONE
        }
        // Cleared before adding, so the container holds at most the dialog's custom view.
        customViewContainer.removeAllViews()
        if (hasCustom) {
            customViewContainer.addView(dialog.customView)
        }
        // Gravity is applied even when the message is hidden.
        messageView.gravity = dialog.messageGravity
        if (hasMessage) {
            messageScrollView.visibility = View.VISIBLE
            messageView.text = dialog.message
            // With a custom view present the message gets a P2 top margin; with neither title nor
            // custom view it takes topSpacing; with only a title the layout's margin is kept.
            if (hasCustom) {
                val messageLayoutParams = messageScrollView.layoutParams as ViewGroup.MarginLayoutParams
                messageLayoutParams.topMargin = ThingThemeUtil.dp2px(context, ThingTheme.getDimen(DimenType.P2))
                messageScrollView.layoutParams = messageLayoutParams
            } else if (!hasTitle) {
                val messageLayoutParams = messageScrollView.layoutParams as ViewGroup.MarginLayoutParams
                messageLayoutParams.topMargin = topSpacing
                messageScrollView.layoutParams = messageLayoutParams
            }
        } else {
            messageScrollView.visibility = View.GONE
        }
        val buttonsDivider = rootView.findViewById<View>(R.id.buttonsDivider)
        if (showDivider) {
            buttonsDivider.visibility = View.VISIBLE
        } else {
            buttonsDivider.visibility = View.GONE
        }

        @LayoutRes val buttonsLayoutId = this.buttonsLayoutId
        if (buttonsLayoutId != -1) {
            // Inflated against rootView so its layout params suit a LinearLayout child, but
            // attached only at the end, which puts the row after every other child.
            val buttonsLayout = LayoutInflater.from(context).inflate(buttonsLayoutId, rootView, false)
            // Each lookup may return null, so a buttons layout can contain any subset of the three
            // buttons.
            val positiveButton = buttonsLayout.findViewById<ThingButton>(R.id.positiveButton)
            positiveButton?.text = dialog.positiveButton
            // On click the button's own listener runs first, then the shared
            // onButtonClickListener, both with index 0 for positive, 1 for negative and 2 for
            // neutral, then optional dismissal.
            positiveButton?.setOnClickListener {
                dialog.onPositiveButtonClickListener?.onClick(dialog, 0)
                dialog.onButtonClickListener?.onClick(dialog, 0)
                dismissOnAction()
            }
            // A button found in the layout but with null or empty text is set to GONE.
            positiveButton?.visibility = if (hasPositiveButton) View.VISIBLE else View.GONE
            val negativeButton = buttonsLayout.findViewById<ThingButton>(R.id.negativeButton)
            negativeButton?.text = dialog.negativeButton
            negativeButton?.setOnClickListener {
                dialog.onNegativeButtonClickListener?.onClick(dialog, 1)
                dialog.onButtonClickListener?.onClick(dialog, 1)
                dismissOnAction()
            }
            negativeButton?.visibility = if (hasNegativeButton) View.VISIBLE else View.GONE
            val neutralButton = buttonsLayout.findViewById<ThingButton>(R.id.neutralButton)
            neutralButton?.text = dialog.neutralButton
            neutralButton?.setOnClickListener {
                dialog.onNeutralButtonClickListener?.onClick(dialog, 2)
                dialog.onButtonClickListener?.onClick(dialog, 2)
                dismissOnAction()
            }
            neutralButton?.visibility = if (hasNeutralButton) View.VISIBLE else View.GONE
            // Example: a subclass returning 48 sets every found button to a height of 48 px;
            // returning -1 skips the block.
            val customButtonHeightPixels = customButtonHeightPixels(context)
            if (customButtonHeightPixels != -1) {
                positiveButton?.run {
                    val layoutParams = this.layoutParams
                    layoutParams.height = customButtonHeightPixels
                    this.layoutParams = layoutParams
                }
                negativeButton?.run {
                    val layoutParams = this.layoutParams
                    layoutParams.height = customButtonHeightPixels
                    this.layoutParams = layoutParams
                }
                neutralButton?.run {
                    val layoutParams = this.layoutParams
                    layoutParams.height = customButtonHeightPixels
                    this.layoutParams = layoutParams
                }
            }
            rootView.addView(buttonsLayout)
        }
        return rootView
    }

    /**
     * Dismisses only when the dialog's dismissOnAction is set; otherwise the dialog stays open
     * after the button listeners have run.
     */
    private fun dismissOnAction() {
        if (dialog.dismissOnAction) {
            dialog.dismiss()
        }
    }
}
