/*
 * Issues four asynchronous requests for shared app data: a service agreement parsed as a raw
 * fastjson JSONObject, a client config bean, value-added URLs for a business code, and product
 * references for given product ids. Each method builds an ApiParams, sets whether a session is
 * required, and passes it to the Business helper along with the class to parse into. The list
 * endpoints use asyncArrayList.
 */
package com.calverex.smart.device.common

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.device.common.bean.ConfigBean
import com.calverex.smart.device.common.bean.ValueAddedUrlBean
import com.calverex.smart.home.sdk.bean.ProductRefBean

class DeviceCommonBusiness: Business() {

    private val serviceAgreementApi = "thing.m.app.build.common.get"
    private val configApi = "thing.m.client.conf.get"

    fun getServiceAgreement(listener: ResultListener<JSONObject>) {
        val apiParams = ApiParams(serviceAgreementApi, "2.0")
        // This is the only request here marked as not needing a session.
        apiParams.isSessionRequire = false
        asyncRequest(apiParams, JSONObject::class.java, listener)
    }

    fun getConfig(listener: ResultListener<ConfigBean>) {
        val apiParams = ApiParams(configApi, "1.0")
        apiParams.isSessionRequire = true
        asyncRequest(apiParams, ConfigBean::class.java, listener)
    }

    fun getValueAddedUrl(bizCode: String, listener: ResultListener<ArrayList<ValueAddedUrlBean>>) {
        val apiParams = ApiParams("thing.ia.app.domain.query", "1.0")
        apiParams.putPostData("bizCode", bizCode)
        apiParams.isSessionRequire = true
        asyncArrayList(apiParams,ValueAddedUrlBean::class.java,listener)
    }

    fun getProductConfig(productIds: String, gId: Long, listener: ResultListener<ArrayList<ProductRefBean>>) {
        val apiParams = ApiParams("thing.m.device.product.ref.list", "1.0")
        // The product ids are sent as one string, exactly as the caller formats them.
        apiParams.putPostData("productIds", productIds)
        // Attaches the group id to the request.
        apiParams.setGid(gId)
        apiParams.isSessionRequire = true
        asyncArrayList(apiParams, ProductRefBean::class.java, listener)
    }
}
