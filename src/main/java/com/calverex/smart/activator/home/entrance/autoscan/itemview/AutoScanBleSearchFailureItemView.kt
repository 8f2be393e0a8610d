/*
 * Shows the failed state of a Bluetooth device search as a list item, with an icon-font glyph, a
 * retry button and a subtitle whose help phrase can be tapped. Retry clicks go to whatever
 * listener setOnRetryListener registered. Tapping the help phrase asks CommonServiceManager for
 * config, then opens the search-failure help URL, or shows a network error tip if the request
 * fails. initView looks up every view through mRootView.
 */
package com.calverex.smart.activator.home.entrance.autoscan.itemview

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import com.calverex.smart.activator.home.entrance.R
import com.calverex.smart.activator.ui.kit.utils.CommonServiceManager
import com.calverex.smart.activator.ui.kit.utils.setRichTextClick
import com.calverex.smart.android.user.api.ICommonConfigCallback
import com.calverex.smart.android.user.bean.CommonConfigBean
import com.calverex.smart.activator.core.kit.utils.loge
import com.calverex.smart.activator.ui.kit.utils.UrlUtil
import com.calverex.smart.network.error.api.NetworkErrorHandler

class AutoScanBleSearchFailureItemView : AbsAutoScanItemView {

    interface OnClickRetryListener {
        fun onClickRetryListener()
    }

    /**
     * Stays null until setOnRetryListener is called, so retry clicks before then do nothing.
     */
    private var mOnClickRetryListener: OnClickRetryListener? = null

    /**
     * This is a custom getter, so each read loads the font from the assets file again.
     */
    private val typeface: Typeface get() = Typeface.createFromAsset(context.assets, "iconfont.ttf")

    override fun getLayout(): Int {
        return R.layout.activator_auto_scan_ble_failure_item
    }

    override fun initView() {
        val btnRetry = mRootView.findViewById<TextView>(R.id.btnRetry)
        val ivErrorIcon = mRootView.findViewById<TextView>(R.id.ivBleSearchErrorIcon)
        ivErrorIcon.typeface = typeface
        ivErrorIcon.text = "\uf157"
        btnRetry.setOnClickListener {
            mOnClickRetryListener?.onClickRetryListener()
        }

        applyHelpText()
    }

    fun setOnRetryListener(listener: OnClickRetryListener) {
        this.mOnClickRetryListener = listener
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    private fun applyHelpText(){
        val tvSubtitle = mRootView.findViewById<TextView>(R.id.tvSubtitle)
        val content = context.getString(R.string.thing_act_ble_t_no_result_content)
        val target = context.getString(R.string.thing_act_ble_t_no_result_content_help)
        // The link is applied only when both strings are non-empty and the help phrase occurs
        // inside the content; otherwise tvSubtitle is left as it is.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(target) && content.contains(target) &&
            content.indexOf(target) != -1) {
            tvSubtitle.setRichTextClick(content, target){
                CommonServiceManager.getHelpUrl(object : ICommonConfigCallback{
                    override fun onSuccess(configBean: CommonConfigBean) {
                        // An empty or missing search_failure_url only writes a log line, so the
                        // tap has no visible effect.
                        if (!TextUtils.isEmpty(configBean.search_failure_url)){
                            UrlUtil.gotoHelpUrl(context,configBean.search_failure_url,"")
                        }else{
                            loge("getHelpUrl configBean is null !!")
                        }
                    }

                    override fun onError(code: String, error: String) {
                        NetworkErrorHandler.showErrorTip(context, code, error)
                    }
                })
            }
        }
    }

    /**
     * Marks this view as the failure entry among the auto-scan item types.
     */
    override fun getType(): AutoScanScanItemType {
        return AutoScanScanItemType.BLUE_MULT_SEARCH_DEVICE_FAILURE_ITEM
    }
}
