/*
 * Requests shared by device pages: the service agreement as a raw fastjson JSONObject, the app
 * config, value-added service URLs for a bizCode, and product configs for productIds within gId.
 * Each answers through its Business.ResultListener, and onDestroy is for the owner to call when
 * done.
 */
package com.calverex.smart.device.common

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.network.Business
import com.calverex.smart.device.common.bean.ConfigBean
import com.calverex.smart.device.common.bean.ValueAddedUrlBean
import com.calverex.smart.home.sdk.bean.ProductRefBean

interface IDeviceCommonManager {
    fun getServiceAgreement(listener: Business.ResultListener<JSONObject>)

    fun getConfig(listener: Business.ResultListener<ConfigBean>)

    fun getValueAddedUrl(bizCode: String, listener: Business.ResultListener<ArrayList<ValueAddedUrlBean>>)

    fun getProductConfig(productIds: String, gId: Long, listener: Business.ResultListener<ArrayList<ProductRefBean>>)

    fun onDestroy()
}
