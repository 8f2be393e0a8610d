/*
 * These callbacks drive the gateway-setup flow through DeviceListQuitHelper.
 * RequestGatewayConfigListener receives the cloud's gateway categories: it caches them and opens
 * the configure dialog, or, when there are none, falls back to the given cable and Wi-Fi beans.
 * OnItemClickListener and ConfirmCancelListener then open a gateway's pairing guide and pass
 * isFinish on. GatewayChooseListener handles a concrete gateway picked for the target category.
 * The category cache on getCommonBizOpt is shared: both data callbacks write it, and
 * RefreshResultListener only refreshes it.
 */
package com.calverex.smart.activator.home.entrance.devicelist

import android.app.Activity
import android.content.Context
import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit
import com.calverex.smart.activator.core.kit.bean.CategoryLevelThirdBean
import com.calverex.smart.activator.core.kit.utils.loge
import com.calverex.smart.activator.ui.kit.constant.ActivatorContext
import com.calverex.smart.activator.ui.kit.dialog.BottomChooseGatewayDialog
import com.calverex.smart.activator.ui.kit.dialog.ConfigGatewayDialog
import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils

/** A chosen gateway opens the pairing guide of the target category through it; from a failure page, that page closes. */
class GatewayChooseListener(
    private val context: Context,
    private val isFromFailure: Boolean,
    private val dialog: BottomChooseGatewayDialog
) : BottomChooseGatewayDialog.GatewayChooseListener {
    override fun onGatewayChoose(gatewayId: String, gatewayName: String) {
        // The dialog is closed before navigating, so it is not left over the guide.
        dialog.dismiss()
        // The target category is read from ActivatorContext at the moment of the choice, not when
        // the listener was built.
        DeviceListQuitHelper.goConfigGuideView(context, ActivatorContext.getTargetActivatorCategory(), gatewayId, -1)
        // The safe cast means a context that is not an Activity closes nothing, even when
        // isFromFailure is true.
        if (isFromFailure) (context as? Activity)?.finish()
    }
}

/** Gateway categories from the cloud go to the configure dialog (and the cache); without them, the given Wi-Fi and cable gateways are offered. */
class RequestGatewayConfigListener(
    private val context: Context,
    private val cableGateway: CategoryLevelThirdBean?,
    private val wifiGateway: CategoryLevelThirdBean?,
    private val isFinish: Boolean
) : IThingDataCallback<List<CategoryLevelThirdBean>> {
    override fun onSuccess(result: List<CategoryLevelThirdBean>?) {
        // A null or empty result goes through onError with a null code, so it is logged and the
        // fallback reminder runs. The cache is left untouched in that case.
        if (result.isNullOrEmpty()) return onError(null, "no gateway categories")
        ThingActivatorCoreKit.getCommonBizOpt().setCacheGatewayConfigureInfoData(result)
        DeviceListQuitHelper.gotoGatewayConfigDialog(context, result, isFinish)
    }

    override fun onError(errorCode: String?, errorMessage: String?) {
        loge("requestGatewayConfigureInfoData: $errorCode $errorMessage")
        // The fallback passes the constructor's cable and Wi-Fi beans, either of which may be
        // null.
        DeviceListQuitHelper.remindToConfigGateway(context, cableGateway, wifiGateway, isFinish)
    }
}

/** Keeps the cache of gateway categories up to date. */
class RefreshResultListener : IThingDataCallback<List<CategoryLevelThirdBean>> {
    override fun onSuccess(result: List<CategoryLevelThirdBean>?) {
        // An empty or null result keeps the previous cache instead of clearing it.
        if (!result.isNullOrEmpty()) ThingActivatorCoreKit.getCommonBizOpt().setCacheGatewayConfigureInfoData(result)
    }

    override fun onError(errorCode: String?, errorMessage: String?) {
        loge("refresh gateway categories: $errorCode $errorMessage")
    }
}

/** Confirming "configure a gateway" opens the gateway's pairing guide. */
class ConfirmCancelListener(
    private val wrapper: CategoryLevelThirdBean?,
    private val context: Context?,
    private val isFinish: Boolean
) : FamilyDialogUtils.ConfirmAndCancelListener {
    override fun onConfirmClick() = DeviceListQuitHelper.gotoConnectGatewayActivity(context, wrapper, isFinish)

    /**
     * Cancel takes no action here.
     */
    override fun onCancelClick() {}
}

/** A gateway kind picked in the configure dialog opens its pairing guide. */
class OnItemClickListener(
    private val list: List<CategoryLevelThirdBean>,
    private val context: Context,
    private val isFinish: Boolean
) : ConfigGatewayDialog.OnItemClickListener {
    /**
     * position indexes the list given to the constructor, so it must be the same list the dialog
     * shows. An index outside it throws IndexOutOfBoundsException.
     */
    override fun onItemClick(position: Int) = DeviceListQuitHelper.gotoConnectGatewayActivity(context, list[position], isFinish)
}
