/*
 * Binds one scene condition or action into a reusable list cell, setting its title, caption, icon,
 * colors, corner radius and click handler. For a device entry that is marked removed or is
 * offline, the cell dims the icon and appends an orange status to the caption. After layout, it
 * rebuilds the caption so the status stays visible and only the subtitle before it is cut with an
 * ellipsis. bindingCondition and bindingAction restyle every property they touch on each call,
 * because a recycled holder keeps values from its previous item.
 */
package com.calverex.smart.scene.construct.detail

import android.content.Context
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.commonbiz.api.family.FamilyConfigUtil
import com.calverex.smart.scene.business.R
import com.calverex.smart.scene.business.extensions.getCloudIcon
import com.calverex.smart.scene.business.extensions.getLocalIcon
import com.calverex.smart.scene.business.extensions.subtitle
import com.calverex.smart.scene.business.extensions.title
import com.calverex.smart.scene.business.util.DeviceUtil
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.business.util.UIUtil
import com.calverex.smart.scene.construct.databinding.SceneDetailItemBinding
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.condition.SceneCondition
import com.calverex.smart.scene.model.constant.deviceTypeActionArray
import com.calverex.smart.scene.model.constant.deviceTypeConditionArray
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.widget.common.cell.ThingCommonCell

/**
 * Clicks are reported to the listener as bindingAdapterPosition, so the adapter must resolve the
 * item from that position.
 */
class SceneDetailViewHolder(
  private val binding: SceneDetailItemBinding,
  private val onSceneDetailClickListener: OnSceneDetailClickListener
) : RecyclerView.ViewHolder(binding.root) {

  /**
   * TODO ： 是根据最大的line的长度来适配，需要根据text不同来适配
   *
   */
  private fun bindingDeviceCaptionView(
    context: Context,
    cellView: ThingCommonCell,
    index: Int,
    subTitle: SpannableStringBuilder,
    isDevDelMark: Boolean,
    device: DeviceBean?,
    isAction: Boolean = false
  ) {
    // 1.获取文案的长度
    val length = subTitle.length
    // deviceStatus appends to subTitle and returns that same builder, so fullText and subTitle are
    // one object; length is read beforehand to keep the subtitle's original size.
    val fullText = deviceStatus(context, subTitle, isDevDelMark, device)
    val fullTextLength = fullText.length
    // The text grows only when a removed or offline status was appended; otherwise the caption set
    // by the caller is left as is.
    if (fullTextLength > length) {
      L.e(
        TAG,
        "device[index=$index] removed or offline. length1: $length, length2: $fullTextLength"
      )
      cellView.setCaption(fullText)
      cellView.captionView?.run {
        // Deferred with post so the caption view has laid out the new text and its ellipsis counts
        // are current.
        post {
          // 2.通过layout获取
          val layout = cellView.captionView!!.layout
          if (layout != null && layout.lineCount > 0) {
            // The caption has maxLines 1, so the last line is the only line.
            val ellipsisCount = layout.getEllipsisCount(layout.lineCount - 1)
            if (ellipsisCount > 0) {
              val ellipsizedWidth = layout.ellipsizedWidth
              L.d(TAG, "device[index=$index] ellipsizedWidth: $ellipsizedWidth")
              // 3.获取最后一行的省略号数量
              val count = layout.getEllipsisCount(layout.lineCount - 1)
              // 4.根据省略号之前的内容来进行裁切
              var appendDevStatusLength = fullTextLength - length
              // Counts trimmed chars only for logging.
              var eClipCount = 0

              // 获取第一行的开始位置
              val visibleStart = layout.getLineStart(0)
              // 获取最后一个可见字符的索引（即省略号前的字符）
              val visibleEnd = layout.getEllipsisStart(layout.lineCount - 1) - 1
              L.i(
                TAG,
                "device[index=$index] display text visibleStart: $visibleStart, visibleEnd: $visibleEnd, appendDevStatusLength: $appendDevStatusLength"
              )
              // Bails out when the status alone is longer than the visible prefix, for example a
              // 10-char status with visibleEnd 8; the view's own end ellipsis then stays.
              if (appendDevStatusLength > visibleEnd) {
                return@post
              }
              // 确保 visibleEnd 不超过 length
              var endIndex = if (visibleEnd > (length - 1)) {
                length - 1
              } else {
                visibleEnd
              }
              L.i(TAG, "device[index=$index] first subSequence endIndex_0: $endIndex")
              // Takes the visible subtitle prefix, adds "…", then appends the status again, giving
              // text such as "Living room lig… | Offline".
              var fullTextSpan = (subTitle
                .subSequence(visibleStart, endIndex + 1) as SpannableStringBuilder)
                .append(ELLIPSIS_NORMAL)
              fullTextSpan = deviceStatus(context, fullTextSpan, isDevDelMark, device)
              var measureTextWidth: Float
              // Drops one char before the ellipsis per pass until the rebuilt caption fits
              // ellipsizedWidth, or no char of the subtitle is left before it.
              do {
                // Actions are measured with a StaticLayout that applies their spans, while
                // conditions are measured as a plain string with the same paint.
                measureTextWidth = if (isAction){
                  measureSpannableStringBuilderWidth(fullTextSpan, layout.paint)
                }else{
                  layout.paint.measureText(fullTextSpan.toString())
                }
                L.d(
                  TAG,
                  "device[index=$index] measured fullText[count:$eClipCount] width: $measureTextWidth"
                )
                // Stops once the text fits, or once every subtitle char before the ellipsis is
                // gone.
                if (measureTextWidth <= ellipsizedWidth || endIndex < 0) {
                  break
                }
                fullTextSpan = fullTextSpan.delete(endIndex, endIndex + 1)
                eClipCount += 1
                endIndex -= 1
                L.d(
                  TAG,
                  "device[index=$index] next subSequence endIndex_$eClipCount: $endIndex"
                )
              } while (true)
              // Ellipsizing is turned off so the view does not truncate the rebuilt text a second
              // time and cut away the status.
              cellView.captionView?.ellipsize = null
              cellView.setCaption(fullTextSpan)
            }
          }
        }
      }
    }
  }

  fun bindingCondition(condition: SceneCondition) {
    with(binding.cellSceneDetail) {
      setBackgroundColor(
        ContextCompat.getColor(context, R.color.thing_theme_color_b3)
      )
      setShowIcon(true)
      // Entity type 99 is shown without an arrow.
      setShowArrow(condition.entityType != 99)
      titleView?.maxLines = 2
      titleView?.ellipsize = TextUtils.TruncateAt.END
      titleView?.setTextColor(
        ContextCompat.getColor(context, R.color.thing_theme_color_b3_n1)
      )
      infoTextView?.setTextColor(
        ContextCompat.getColor(context, R.color.thing_theme_color_b3_n3)
      )
      // A single-line caption with an end ellipsis is what bindingDeviceCaptionView's ellipsis
      // checks rely on.
      captionView?.maxLines = 1
      captionView?.setTextColor(
        ContextCompat.getColor(context, R.color.thing_theme_color_b3_n3)
      )
      captionView?.ellipsize = TextUtils.TruncateAt.END
      // Reset to fully opaque because a recycled holder may still carry the dimmed alpha.
      iconView?.alpha = 1.0F
      setTitle(title(condition, context))
      val fullTextStatus = SpannableStringBuilder().append(subtitle(condition, context))
      setCaption(fullTextStatus)
      if (condition.entityType in deviceTypeConditionArray) {
        val devId = condition.entityId ?: ""
        val device = DeviceUtil.getDevice(devId)
        val isOnline = device?.isOnline
        // A removed mark dims the cell on its own; a device counts as offline only when it is
        // found and isOnline is false, so a null state is treated as online.
        if (condition.isDevDelMark || (device != null && isOnline != null && !isOnline)) {
          iconView?.alpha = 0.4F
          // The adapter position is passed only as an index for log messages.
          bindingDeviceCaptionView(context, binding.cellSceneDetail, bindingAdapterPosition, fullTextStatus,
            condition.isDevDelMark, device)
        }
        val corner = context.resources.getDimension(R.dimen.thing_dp_8)
        iconView?.setCornerRadius(corner)
      } else {
        iconView?.setCornerRadius(0F)
      }
      // A cloud icon takes priority; the local icon is the fallback.
      if (getCloudIcon(condition) != null) {
        setIcon(getCloudIcon(condition))
      } else {
        setIcon(getLocalIcon(condition))
      }
    }

    UIUtil.preventRepeatedClick(binding.root) {
      onSceneDetailClickListener.onConditionClick(bindingAdapterPosition)
    }
  }

  fun bindingAction(action: SceneAction) {
    with(binding.cellSceneDetail) {
      setBackgroundColor(
        ContextCompat.getColor(context, R.color.thing_theme_color_b3)
      )
      setShowIcon(true)
      setShowArrow(true)
      iconView?.alpha = 1.0F
      titleView?.maxLines = 2
      titleView?.ellipsize = TextUtils.TruncateAt.END
      titleView?.setTextColor(
        ContextCompat.getColor(this@with.context, R.color.thing_theme_color_b3_n1)
      )
      infoTextView?.setTextColor(
        ContextCompat.getColor(context, R.color.thing_theme_color_b3_n3)
      )
      captionView?.maxLines = 1
      captionView?.setTextColor(
        ContextCompat.getColor(context, R.color.thing_theme_color_b3_n3)
      )
      captionView?.ellipsize = TextUtils.TruncateAt.END

      setTitle(title(action, context))
      // For a device group, an empty-group tip replaces the subtitle only when the group's device
      // list is non-null and empty; a null list keeps the normal subtitle.
      val subTitle = if (action.actionExecutor == "deviceGroupDpIssue") {
        val devIds = DeviceUtil.getGroupDevices(action.entityId.toLong())
        if (devIds != null && devIds.size == 0) {
          val groupDeviceIsNullTip = binding.root.resources.getString(
            R.string.thing_scene_group_empty
          )
          SpannableStringBuilder().append(groupDeviceIsNullTip)
        } else {
          subtitle(action, context)
        }
      } else {
        subtitle(action, context)
      }
      setCaption(subTitle)

      if (action.actionExecutor in deviceTypeActionArray) {
        val devId = action.entityId ?: ""
        val device = DeviceUtil.getDevice(devId)
        // The title is set again with a room suffix, replacing the plain title set above.
        setTitle(getDeviceActionTitle(title(action, context), action.entityId ?: ""))
        val isOnline = device?.isOnline
        if (action.isDevDelMark || (device != null && isOnline != null && !isOnline)) {
          iconView?.alpha = 0.4F
          bindingDeviceCaptionView(context, binding.cellSceneDetail, bindingAdapterPosition, subTitle,
            action.isDevDelMark, device, true)
        }
        val corner = context.resources.getDimension(R.dimen.thing_dp_8)
        iconView?.setCornerRadius(corner)
      }
      else if (action.actionExecutor == "deviceGroupDpIssue"){
        // A missing group id is looked up as 0L.
        setTitle(getDeviceGroupActionTitle(title(action, context), action.entityId?.toLong()?: 0L))
        val corner = context.resources.getDimension(R.dimen.thing_dp_8)
        iconView?.setCornerRadius(corner)
      }
      else {
        iconView?.setCornerRadius(0F)
      }

      if (getCloudIcon(action) != null) {
        setIcon(getCloudIcon(action))
      } else {
        setIcon(getLocalIcon(action))
      }
    }

    UIUtil.preventRepeatedClick(binding.root) {
      onSceneDetailClickListener.onActionClick(bindingAdapterPosition)
    }
  }

  private fun deviceStatus(
    context: Context,
    subtitle: SpannableStringBuilder,
    isDelete: Boolean,
    device: DeviceBean?
  ): SpannableStringBuilder {
    // Removed takes precedence over offline; a null device or a null online state gives no status.
    val status = when {
      isDelete -> context.getString(R.string.scene_device_removed)
      device != null && device.isOnline == false -> context.getString(R.string.scene_device_offline)
      else -> null
    }
    if (status != null) {
      val statusText = " | $status"
      subtitle.append(statusText)
      // Only the status word is colored, not the " | " separator. For example, "On" plus " |
      // Offline" gives length 12, and the span covers 5 to 12.
      subtitle.setSpan(
        ForegroundColorSpan(
          ContextCompat.getColor(
            context,
            R.color.color_FFA000
          )
        ),
        subtitle.length - status.length,
        subtitle.length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
      )
    }
    return subtitle
  }

  /**
   * When home management is supported, the first room name found is appended in brackets, so
   * "Lamp" with room "Kitchen" becomes "Lamp[Kitchen]"; otherwise the title is returned unchanged.
   */
  private fun getDeviceActionTitle(title: String, devId: String): String {
    var rawTitle = title
    if (FamilyConfigUtil.isSupportHomeManager()) {
      val roomName = RelationUtil.queryRoomNameByDevice(devId)
      if (roomName.isNotEmpty()) {
        rawTitle = rawTitle.plus("[${roomName[0]}]")
      }
    }
    return rawTitle
  }

  /**
   * Same room suffix rule as getDeviceActionTitle, but the room is looked up by device group id.
   */
  private fun getDeviceGroupActionTitle(title: String, devGroupId: Long): String {
    var rawTitle = title
    if (FamilyConfigUtil.isSupportHomeManager()) {
      val roomName = RelationUtil.queryRoomNameByGroup(devGroupId)
      if (roomName.isNotEmpty()) {
        rawTitle = rawTitle.plus("[${roomName[0]}]")
      }
    }
    return rawTitle
  }

  companion object {
    const val TAG = "SceneDetailViewHolder"
    /**
     * A single ellipsis char, so it adds one char to the rebuilt caption.
     */
    const val ELLIPSIS_NORMAL = "…"

    /**
     * 通过 StaticLayout 测量 SpannableStringBuilder 的宽度（最大行的宽度，自动换行模式）。
     */
    fun measureSpannableStringBuilderWidth(
      text: SpannableStringBuilder,
      textPaint: TextPaint
    ): Float {
      // With an unbounded width, only explicit line breaks start new lines, so the result is the
      // width of the widest such line with spans applied.
      val layout = StaticLayout(
        text,
        textPaint,
        Int.MAX_VALUE,  // 无宽度限制，自动换行
        Layout.Alignment.ALIGN_NORMAL,
        1.0f,
        0.0f,
        false
      )
      var maxLineWidth = 0f
      // Empty text still lays out one line, so the result is 0 and not an error.
      for (i in 0 until layout.lineCount) {
        val lineWidth = layout.getLineWidth(i)
        if (lineWidth > maxLineWidth) {
          maxLineWidth = lineWidth
        }
      }
      L.d(TAG, "measured width: $maxLineWidth")
      return maxLineWidth
    }
  }

}
