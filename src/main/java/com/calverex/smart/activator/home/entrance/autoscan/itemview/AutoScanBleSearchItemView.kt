/*
 * Shows Bluetooth search progress as a list item: a rotating spinner while searching, then a grid
 * of the devices found. startAnimation switches back to the spinner state. notifyInsertData shows
 * the list and hint, reshapes the grid for the new count through update, adds the devices and
 * stops the spinner. unfindDevice hides the whole item only when the adapter holds no devices.
 * initView computes the per-screen item limit once, and both the adapter and
 * calculateLayoutDirection use it, so initView must run before any other call.
 */
package com.calverex.smart.activator.home.entrance.autoscan.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ThingThemeUtil
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.core.kit.utils.loge
import com.calverex.smart.activator.home.entrance.R
import com.calverex.smart.activator.home.entrance.autoscan.adapter.SearchedDevGridStyleAdapter
import com.calverex.smart.activator.home.entrance.autoscan.widget.NeverVerticalScrollGridLayoutManager
import com.calverex.smart.activator.ui.kit.adapter.GridItemDecoration
import com.calverex.smart.activator.ui.kit.utils.getScreenWidth

class AutoScanBleSearchItemView : AbsAutoScanItemView {

    private lateinit var mAdapter: SearchedDevGridStyleAdapter
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mProcessIv: ImageView
    private lateinit var mTvHint: TextView
    /**
     * Cached result of getOneScreenMaxItemCount; 0 means it has not been computed yet.
     */
    private var oneScreenDisplayMaxItemCount = 0

    /**
     * Delegates to the adapter, so it must be called after initView has created mAdapter, or the
     * lateinit access throws.
     */
    fun setOnAddDeviceClickListener(invoke: (deviceBean: ThingActivatorScanDeviceBean) -> Unit) {
        mAdapter.setOnDevItemClickListener(invoke)
    }

    override fun getLayout(): Int {
        return R.layout.activator_auto_scan_ble_search_item
    }

    override fun initView() {
        mRecyclerView = mRootView.findViewById(R.id.rv_scan_dev_list)
        mProcessIv = mRootView.findViewById(R.id.ivSearchingBigIcon)
        mTvHint = mRootView.findViewById(R.id.tv_hint)

        var oneScreenMaxItem = getOneScreenMaxItemCount()

        mAdapter = SearchedDevGridStyleAdapter(context, oneScreenMaxItem)
        // Starts with a single span; update replaces the span count and orientation once data
        // arrives.
        val layoutManager = NeverVerticalScrollGridLayoutManager(context, 1)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mAdapter
        val animator = DefaultItemAnimator()
        // Insert animations last 1000 ms, so newly found devices fade in slowly.
        animator.addDuration = 1000
        mRecyclerView.itemAnimator = animator
        //gridItem间距
        val builder = GridItemDecoration.Builder(context)
        builder.setHorizontalSpan(resources.getDimension(R.dimen.thing_dp_10))
        builder.setVerticalSpan(resources.getDimension(R.dimen.thing_dp_10))
        builder.setColorResource(R.color.thing_theme_color_b_activator)
        mRecyclerView.addItemDecoration(builder.build())
    }

    /**
     * Takes the screen width minus twice the p4 margin, divides by 120dp, truncates and doubles
     * the result, leaving room for two rows of that many columns. For example, a 1080px screen
     * with 32px margins at density 3 gives (1080-64)/360 = 2.82, so 2 columns and 4 items.
     */
    private fun getOneScreenMaxItemCount(): Int {
        if (oneScreenDisplayMaxItemCount == 0) {
            oneScreenDisplayMaxItemCount =
                ((getScreenWidth(context) - context.resources.getDimension(R.dimen.thing_theme_dimen_p4) * 2) / ThingThemeUtil.dp2px(
                    context,
                    120f
                )).toInt() * 2
        }
        return oneScreenDisplayMaxItemCount
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var mRotateAnimation: Animation? = null

    fun notifyInsertData(list: MutableList<ThingActivatorScanDeviceBean>) {
        // An empty batch changes nothing, so the spinner keeps running.
        if (list.isEmpty()) {
            return
        }
        mRecyclerView.visibility = View.VISIBLE
        mTvHint.visibility = View.VISIBLE
        update(list.size)
        try {
            mAdapter.insertItemData(list)
            stopAnimation()
        } catch (e: IndexOutOfBoundsException) {
            loge("notifyInsertData IndexOutOfBoundsException : e.message = ${e.message} ,e.cause = ${e.stackTrace}")
        }
    }

    fun clearData() {
        mAdapter.clearData()
    }

    /**
     * 未搜索到设备时清空列表数据并隐藏
     */
    fun unfindDevice() {
        // Any device already listed keeps the item visible.
        if (mAdapter.itemCount > 0) {
            return
        }
        clearData()
        visibility = View.GONE
    }

    fun update(size: Int) {
        logi("update size = $size")
        val pair = calculateLayoutDirection(size)
        val spanCount = pair.first
        val direction = pair.second
        logi("spanCount = $spanCount, direction = $direction")
        val gridLayoutManager = mRecyclerView.layoutManager as NeverVerticalScrollGridLayoutManager
        // Skips the reassignment when the grid already has this shape.
        if (gridLayoutManager.spanCount == spanCount && gridLayoutManager.orientation == direction) {
            return
        }
        gridLayoutManager.orientation = direction
        gridLayoutManager.spanCount = spanCount
        mRecyclerView.layoutManager = gridLayoutManager
    }

    /**
     * return Pair(spanCount,direction)
     */
    private fun calculateLayoutDirection(size: Int): Pair<Int, Int> {
        // Up to the one-screen maximum, the items fit in a vertical grid with half that many
        // columns. Beyond it the grid switches to horizontal, where spanCount counts rows. With a
        // maximum of 4, for example, 3 devices give (2, VERTICAL) and 6 give (2, HORIZONTAL).
        return if (size <= oneScreenDisplayMaxItemCount) {
            Pair(oneScreenDisplayMaxItemCount / 2, GridLayoutManager.VERTICAL)
        } else {
            Pair(2, GridLayoutManager.HORIZONTAL)
        }
    }

    /**
     * 开启搜索动画
     */
    fun startAnimation() {
        visibility = View.VISIBLE
        mRecyclerView.visibility = View.GONE
        mTvHint.visibility = View.GONE
        mProcessIv.visibility = View.VISIBLE
        // A rotation that is still running is cancelled before it is replaced.
        if (mRotateAnimation != null && !mRotateAnimation!!.hasEnded()) {
            mRotateAnimation!!.cancel()
        }
        mRotateAnimation =
            AnimationUtils.loadAnimation(context, R.anim.rorate_circle_progress)
        if (mRotateAnimation != null) {
            mRotateAnimation!!.interpolator = LinearInterpolator()
        }
        // One cycle of the loaded animation takes five seconds at constant speed.
        mRotateAnimation?.duration = 5 * 1000L
        mProcessIv.startAnimation(mRotateAnimation)
    }

    fun stopAnimation() {
        // A hidden spinner means the animation has already stopped, so repeat calls return early.
        if (mProcessIv.visibility == View.GONE) {
            return
        }
        if (mRotateAnimation != null && !mRotateAnimation!!.hasEnded()) {
            mRotateAnimation!!.cancel()
        }
        mProcessIv.clearAnimation()
        mProcessIv.visibility = View.GONE
    }

    override fun getType(): AutoScanScanItemType {
        return AutoScanScanItemType.BLUE_MULT_SEARCH_DEVICE_SUCCESS_ITEM
    }
}
