/*
 * Drives the title row of the auto-scan list: a status icon plus a prompt text that switch between
 * a searching state and a waiting state. The public methods read fields that initView assigns, so
 * initView has to run before them. startSearch shows the searching icon, spins it with a linear
 * rotation and shows the searching prompt. wait2Start swaps to the waiting icon, stops the spin
 * and shows the permission tip. stopSearch stops the spin and hides the whole row, and both text
 * states go through refresh.
 */
package com.calverex.smart.activator.home.entrance.autoscan.itemview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.calverex.smart.activator.home.entrance.R
import com.calverex.smart.activator.ui.kit.utils.getString
import com.calverex.smart.activator.ui.kit.widgets.EPromotionTitleTextView

class SearchTitleItemView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defAttr: Int = 0
) : AbsAutoScanItemView(context, attr, defAttr) {

    private lateinit var mIcon: ImageView

    private lateinit var mTitle: EPromotionTitleTextView

    /**
     * Loaded once in initView and reused by every state change, so cancelling it stops the spin on
     * mIcon whichever method started it.
     */
    private lateinit var mRotateAnimation: Animation

    override fun getType(): AutoScanScanItemType {
        return AutoScanScanItemType.SEARCH_TITLE_TYPE
    }

    override fun getLayout(): Int {
        return R.layout.activator_auto_scan_searching_title
    }

    /**
     * Calling startSearch, wait2Start or stopSearch before this has run throws
     * UninitializedPropertyAccessException, because they read these lateinit fields.
     */
    override fun initView() {
        //搜索中提示
        mTitle = mRootView.findViewById(R.id.tvSearchingTip)

        //搜索中icon
        mIcon = mRootView.findViewById(R.id.ivSearchingIcon)

        // Swapping in a linear interpolator keeps the icon turning at constant speed through each
        // cycle instead of easing in and out.
        mRotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rorate_circle_progress)
        //动画时间值线性的，即动画时间在每个相等时间间隔内完成的百分比都是一样的
        mRotateAnimation.interpolator = LinearInterpolator()
    }

    fun startSearch() {
        mIcon.setImageResource(R.drawable.icon_searching)
        mIcon.startAnimation(mRotateAnimation)
        refresh(
            getString(com.calverex.smart.activator.home.entrance.R.string.thing_activator_auto_search_text),
            getString(com.calverex.smart.activator.home.entrance.R.string.thing_activator_auto_search_highlight_text)
        )
    }

    /**
     * The highlight string is the same one startSearch uses, so only the main sentence changes
     * between the two states.
     */
    fun wait2Start() {
        mIcon.setImageResource(R.drawable.icon_wait_search)
        mRotateAnimation.cancel()
        refresh(
            getString(com.calverex.smart.activator.home.entrance.R.string.activator_auto_search_authority_tip),
            getString(com.calverex.smart.activator.home.entrance.R.string.thing_activator_auto_search_highlight_text)
        )
    }


    /**
     * An empty highlight falls back to plain setText, otherwise both strings go to setProtectTxt;
     * both callers pass resource strings, so the plain branch only runs if that resource resolves
     * to empty.
     */
    private fun refresh(title: String, hightLightText: String) {
        if (TextUtils.isEmpty(hightLightText)) {
            mTitle.setText(title)
        } else {
            mTitle.setProtectTxt(title, hightLightText)
        }
    }

    /**
     * GONE also frees the row's layout space, and startSearch does not set visibility back, so
     * after this the row stays hidden until something else shows it again.
     */
    fun stopSearch() {
        mRotateAnimation.cancel()
        visibility = View.GONE
    }
}
