/*
 * Implements IDeviceCommonManager by forwarding each request unchanged to a DeviceCommonBusiness.
 * Results arrive only through the listener passed in. The business object sits in a public
 * nullable var: replacing it redirects later calls, and setting it to null turns every method into
 * a no-op whose listener never fires.
 */
package com.calverex.smart.device.common

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.network.Business
import com.calverex.smart.device.common.bean.ConfigBean
import com.calverex.smart.device.common.bean.ValueAddedUrlBean
import com.calverex.smart.home.sdk.bean.ProductRefBean

class DeviceCommonManager : IDeviceCommonManager {
    var commonBusiness : DeviceCommonBusiness ? = DeviceCommonBusiness()

    override fun getServiceAgreement(listener: Business.ResultListener<JSONObject>) {
        commonBusiness?.getServiceAgreement(listener)
    }

    override fun getConfig(listener: Business.ResultListener<ConfigBean>) {
        commonBusiness?.getConfig(listener)
    }

    override fun getValueAddedUrl(
        bizCode: String,
        listener: Business.ResultListener<ArrayList<ValueAddedUrlBean>>
    ) {
        commonBusiness?.getValueAddedUrl(bizCode, listener)
    }

    override fun getProductConfig(
        productIds: String,
        gId: Long,
        listener: Business.ResultListener<ArrayList<ProductRefBean>>
    ) {
        commonBusiness?.getProductConfig(productIds, gId, listener)
    }

    /**
     * Delegates cleanup to the business object but does not clear the field, so the manager can
     * still forward later calls.
     */
    override fun onDestroy() {
        commonBusiness?.onDestroy()
    }
}
