/*
 * Sends device evaluation requests, each marked as needing a session. They fetch the label list,
 * submit a score with labels and a recommend value, or read a user's last evaluation of a device.
 * Each method builds ApiParams and passes it with a result type and listener to the inherited
 * async helpers.
 */
package com.calverex.smart.device.evaluation

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.device.evaluation.bean.EvaluationLabelBean
import com.calverex.smart.device.evaluation.bean.UserEvaluationBean

class DeviceEvaluationBusiness : Business(){
    private val evaluationLabelsApi: String = "thing.app.bach.evaluation.labels.query"
    private val updateEvaluationApi: String = "thing.m.app.dev.evaluate.update"
    private val lastEvaluationApi = "thing.app.bach.evaluation.query"

    fun getEvaluationLabels(listener: Business.ResultListener<ArrayList<EvaluationLabelBean>>) {
        val apiParams = ApiParams(evaluationLabelsApi, "1.0")
        apiParams.isSessionRequire= true
        // The bizSpace value is produced at runtime by a substring replace on the literal;
        // getLastEvaluation builds the same value the same way.
        apiParams.putPostData("bizSpace", "thing_app".replace("hing", "uya"))
        asyncArrayList(apiParams, EvaluationLabelBean::class.java, listener)
    }

    fun updateEvaluation(productId: String, devId: String, score: Int, labels: List<String>, recommend: Int, listener: Business.ResultListener<Any>){
        val apiParams = ApiParams(updateEvaluationApi, "1.0")
        apiParams.isSessionRequire= true
        apiParams.putPostData("productId", productId)
        apiParams.putPostData("devId", devId)
        // score, labels and recommend are posted exactly as given, with no range or emptiness
        // check here.
        apiParams.putPostData("score", score)
        apiParams.putPostData("labels", labels)
        apiParams.putPostData("recommend", recommend)
        asyncRequest(apiParams, Any::class.java, listener)
    }

    fun getLastEvaluation(uid:String, devId: String, listener: Business.ResultListener<UserEvaluationBean>){
        val apiParams = ApiParams( lastEvaluationApi, "1.0")
        // Unlike updateEvaluation, the fields go into one map that fastjson serializes into a
        // single inputJson string. For example, uid "u1" and devId "d1" give an object with uid
        // u1, targetId d1, targetType device and bizSpace.
        val inputJsonMap = HashMap<String, String>()
        inputJsonMap["bizSpace"] = "thing_app".replace("hing", "uya")
        inputJsonMap["uid"] = uid
        inputJsonMap["targetId"] = devId
        inputJsonMap["targetType"] = "device"
        val inputJsonData =JSON.toJSONString(inputJsonMap)
        apiParams.isSessionRequire= true
        apiParams.putPostData("inputJson", inputJsonData)
        asyncRequest(apiParams, UserEvaluationBean::class.java, listener)
    }

}
