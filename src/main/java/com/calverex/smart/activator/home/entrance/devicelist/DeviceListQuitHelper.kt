/*
 * Routes a chosen device category into its pairing guide. gotoTipActivity decides from the
 * category's first link mode. Zigbee or 433 sub-devices need a gateway: they use a given gwId, or
 * let the user pick among active gateways, or are prompted to set one up. Other modes go straight
 * to the guide. Gateway setup options come from a cache held by the common biz layer or, when that
 * cache is empty, from a remote request, and each gateway dialog shown queues a fresh request.
 * Every route ends in goConfigGuideView, which stops auto-scan and opens the guide.
 */
package com.calverex.smart.activator.home.entrance.devicelist

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit
import com.calverex.smart.activator.core.kit.bean.CategoryLevelThirdBean
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.home.entrance.R
import com.calverex.smart.activator.ui.kit.constant.ActivatorContext
import com.calverex.smart.activator.ui.kit.dialog.BottomChooseGatewayDialog
import com.calverex.smart.activator.ui.kit.dialog.ConfigGatewayDialog
import com.calverex.smart.activator.ui.kit.eventbus.sender.ThingConfigEventSender
import com.calverex.smart.activator.ui.kit.route.RouterOperator
import com.calverex.smart.activator.ui.kit.utils.GatewayDataUtils
import com.calverex.smart.activator.ui.kit.utils.SDKOperateManager
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils

object DeviceListQuitHelper {

    // 根据配网模式进入配网引导，子设备需先选择或配置网关
    fun gotoTipActivity(
        context: Context,
        levelThirdBean: CategoryLevelThirdBean?,
        cableGateway: CategoryLevelThirdBean?,
        wifiGateway: CategoryLevelThirdBean?,
        gwId: String?,
        isFinish: Boolean
    ) {
        // A null category does nothing; the target category is recorded only when there are link
        // modes to act on.
        if (levelThirdBean != null) {
            val linkModes = levelThirdBean.linkModeTypes
            if (linkModes != null && linkModes.isNotEmpty()) {
                ActivatorContext.setTargetActivatorCategory(levelThirdBean)
            }

            linkModes?.let {
                if (it.isEmpty()) {
                    return
                }
                var configModeEnum: Int = -1
                // Only the first link mode decides the branch: for [ZIGSUB.type, X] the Zigbee
                // path runs and X is ignored.
                configModeEnum = it[0]
                if (configModeEnum == ConfigModeEnum.ZIGSUB.type) {
                    // Both a null and an empty gwId fall through to the gateway lookup.
                    if (gwId?.isNotEmpty() == true) {
                        //携带gwId进入配网引导
                        goConfigGuideView(context, levelThirdBean, gwId, -1)
                    } else {
                        if (isHasActivedGateview()) {//如果有激活的网关，弹出网关选择dialog
                            showChooseGatewayDialog(context, true, false)
                        } else {//如果没有已激活的网关，提示配置网关
                            newRemindToConfigGateway(context, cableGateway, wifiGateway, isFinish)
                        }
                    }
                } else if (configModeEnum == ConfigModeEnum.SUB433.type) {
                    if (gwId?.isNotEmpty() == true) {
                        //携带gwId进入配网引导
                        goConfigGuideView(context, levelThirdBean, gwId, -1)
                    } else {
                        if (isHasActivated433Gateway()) {//有一个或以上已激活的433网关，弹出网关选择dialog
                            showChooseGatewayDialog(context, false, false)
                        } else {
                            remindToConfigGateway(context, wifiGateway, isFinish)
                        }
                    }
                } else {
                    // The mode is passed on explicitly, so goConfigGuideView keeps it when
                    // ConfigModeEnum recognises it. Only this branch finishes the activity here,
                    // while the gateway branches hand isFinish on to their dialogs.
                    goConfigGuideView(context, levelThirdBean, null, configModeEnum)
                    if (isFinish) {
                        ((context as Activity).finish())
                    }
                }
            }
        }
    }

    /**
     * Returns true at the first device in the current space that reports hasConfigSubpieces; an
     * empty device list gives false.
     */
    private fun isHasActivated433Gateway(): Boolean {
        val list: List<DeviceBean> =
            SDKOperateManager.getDeviceList(SDKOperateManager.getSpaceId())
        for (i in list.indices) {
            if (list[i].hasConfigSubpieces()) {
                return (true)
            }
        }
        return (false)
    }

    /**
     * isZigbeeNot433 chooses between the Zigbee and 433 gateway lists, and isFromFailure is handed
     * through to the listener that handles the choice.
     */
    private fun showChooseGatewayDialog(
        context: Context, isZigbeeNot433: Boolean, isFromFailure: Boolean
    ) {
        val chooseGatewayDialog =
            BottomChooseGatewayDialog(
                context,
                if (isZigbeeNot433) GatewayDataUtils.zigbeeGatewayList else GatewayDataUtils.get433GatewayList(),
                true
            )
        chooseGatewayDialog.setGatewayChooseListener(
            GatewayChooseListener(
                context,
                isFromFailure,
                chooseGatewayDialog
            )
        )
        chooseGatewayDialog.show()
    }

    //优先使用缓存的网关配置信息，否则通过远程接口获取
    private fun newRemindToConfigGateway(
        context: Context,
        cableGatewayTypeBean: CategoryLevelThirdBean?,
        wifiGatewayTypeBean: CategoryLevelThirdBean?,
        isFinish: Boolean
    ) {
        // A cached, non-empty list opens the dialog at once. A null or empty cache triggers a
        // remote request instead, whose listener receives both gateway beans and isFinish.
        val configList = ThingActivatorCoreKit.getCommonBizOpt().getCacheGatewayConfigureInfoData()
        if (configList != null && configList.isNotEmpty()) {
            gotoGatewayConfigDialog(context, configList, isFinish)
        } else {
            ThingActivatorCoreKit.getCommonBizOpt().requestGatewayConfigureInfoData(
                RequestGatewayConfigListener(
                    context, cableGatewayTypeBean, wifiGatewayTypeBean, isFinish
                )
            )
        }
    }

    /**
     * Used on the 433 path with a single gateway bean. The context must be a non-null Activity,
     * because the first argument is a cast.
     */
    private fun remindToConfigGateway(
        context: Context?, wrapper: CategoryLevelThirdBean?, isFinish: Boolean
    ) {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            context as Activity,
            context.getString(R.string.no_activated_gateway),
            context.getString(R.string.no_activated_gateway_content),
            context.getString(R.string.thing_config),
            context.getString(R.string.thing_cancel),
            ConfirmCancelListener(wrapper, context, isFinish)
        )
    }

    /**
     * Builds two parallel lists, Wi-Fi first and then cable, so titleList[i] labels
     * configGatewayList[i]. With both beans present the dialog gets [wifi title, cable title];
     * with both null no dialog appears.
     */
    internal fun remindToConfigGateway(
        context: Context, cableGatewayTypeBean: CategoryLevelThirdBean?,
        wifiGatewayTypeBean: CategoryLevelThirdBean?,
        isFinish: Boolean
    ) {
        val configGatewayList: List<CategoryLevelThirdBean> = ArrayList()
        val titleList: MutableList<String> = ArrayList()
        if (wifiGatewayTypeBean != null) {
            titleList.add(context.getString(R.string.thing_activator_config_wifi_gateway))
            (configGatewayList as ArrayList<CategoryLevelThirdBean>).add(wifiGatewayTypeBean)
        }

        if (cableGatewayTypeBean != null) {
            titleList.add(context.getString(R.string.thing_activator_config_cable_gateway))
            (configGatewayList as ArrayList<CategoryLevelThirdBean>).add(cableGatewayTypeBean)
        }

        if (configGatewayList.isNotEmpty()) {
            // This seeds the cache only when none exists, so an existing cached list, even an
            // empty one, is kept as it is.
            if (ThingActivatorCoreKit.getCommonBizOpt()
                    .getCacheGatewayConfigureInfoData() == null
            ) {
                ThingActivatorCoreKit.getCommonBizOpt()
                    .setCacheGatewayConfigureInfoData(configGatewayList)
            }
            showGatewayConfigDialog(context, titleList, configGatewayList, isFinish)
        }
    }

    /**
     * A null context returns before the stop-auto-scan event. After the event, a non-empty sale or
     * empty linkModes ends the call without routing, so scanning stops anyway.
     */
    fun goConfigGuideView(
        context: Context?,
        levelThirdBean: CategoryLevelThirdBean?,
        gwId: String?,
        linkmode: Int
    ) {
        if (context == null) {
            return
        }
        ThingConfigEventSender.sendStopAutoScanEvent("goConfigGuideView")
        var tempLinkMode = linkmode
        var finalLinkType: Int = -1
        if (levelThirdBean != null) {
            if (!TextUtils.isEmpty(levelThirdBean.sale)) {
                return
            }

            val linkModes = levelThirdBean.linkModes
            if (linkModes == null || linkModes.isEmpty()) {
                return
            }

            val linkModeTypes = levelThirdBean.linkModeTypes
            // A negative or unrecognised mode falls back to the first of linkModeTypes. For
            // example, linkmode -1 with linkModeTypes [5] yields 5, while a recognised mode is
            // kept as given.
            finalLinkType = if (tempLinkMode < 0 || ConfigModeEnum.getFromType(tempLinkMode) == null) {
                if (linkModeTypes != null && linkModeTypes.isNotEmpty()) {
                    linkModeTypes[0]
                } else {
                    tempLinkMode
                }
            } else {
                tempLinkMode
            }
        }

        RouterOperator.goToDeviceGuide(
            context,
            finalLinkType,
            levelThirdBean!!,
            gwId,
            null,
            null
        )
    }

    private fun showGatewayConfigDialog(
        context: Context, names: List<String>,
        list: List<CategoryLevelThirdBean>, isFinish: Boolean
    ) {
        val configGatewayDialog =
            ConfigGatewayDialog(
                context,
                names,
                context.getString(R.string.no_activated_gateway),
                context.getString(R.string.no_activated_gateway_content),
                OnItemClickListener(list, context, isFinish)
            )

        // The dialog shows only on a live Activity, but the cache refresh below is requested
        // whether or not it showed.
        if (context is Activity && !context.isFinishing && !context.isDestroyed) {
            configGatewayDialog.show()
        }

        refreshCacheGatewayConfigureInfoData()
    }

    /**
     * A null wrapper returns before anything happens. Otherwise the target category is set and -1
     * is passed so the guide uses the wrapper's first link mode type. isFinish requires the
     * context to be an Activity.
     */
    internal fun gotoConnectGatewayActivity(
        context: Context?,
        wrapper: CategoryLevelThirdBean?,
        isFinish: Boolean
    ) {
        if (wrapper == null) {
            return
        }
        ActivatorContext.setTargetActivatorCategory(wrapper)
        goConfigGuideView(context, wrapper, null, -1)
        if (isFinish) {
            (context as Activity).finish()
        }
    }

    internal fun gotoGatewayConfigDialog(
        context: Context,
        list: List<CategoryLevelThirdBean>,
        isFinish: Boolean
    ) {
        val names: MutableList<String> = ArrayList()
        // One title per bean, formatted from the prefix string and the bean name, in list order so
        // a click index maps back to the same bean.
        for (i in list.indices) {
            names.add(
                String.format(
                    context.getString(R.string.gateway_guide_title_prefix),
                    list[i].name
                )
            )
        }
        showGatewayConfigDialog(context, names, list, isFinish)
    }

    //刷新网关配置信息
    private fun refreshCacheGatewayConfigureInfoData() {
        // The request's outcome is left to RefreshResultListener, and nothing here waits for it.
        ThingActivatorCoreKit.getCommonBizOpt()
            .requestGatewayConfigureInfoData(RefreshResultListener())
    }

    private fun isHasActivedGateview(): Boolean {
        val spaceId = SDKOperateManager.getSpaceId()
        val list = SDKOperateManager.getDeviceList(spaceId)
        // True if any device in the current space reports hasConfigZigbee; an empty list gives
        // false.
        return list.any { it.hasConfigZigbee() }
    }

}
