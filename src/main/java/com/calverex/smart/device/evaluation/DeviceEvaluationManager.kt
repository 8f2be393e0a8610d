/*
 * Implements IDeviceEvaluationManager by forwarding each call unchanged to one
 * DeviceEvaluationBusiness created at construction, with results delivered only through the
 * caller's listener.
 */
package com.calverex.smart.device.evaluation

import com.calverex.smart.android.network.Business
import com.calverex.smart.device.evaluation.bean.EvaluationLabelBean
import com.calverex.smart.device.evaluation.bean.UserEvaluationBean

class DeviceEvaluationManager : IDeviceEvaluationManager {
    /**
     * Public and nullable: if it is set to null, every call here, onDestroy included, does nothing
     * and no listener is called.
     */
    var deviceEvaluationBusiness: DeviceEvaluationBusiness? = null

    init {
        deviceEvaluationBusiness = DeviceEvaluationBusiness()
    }

    override fun getEvaluationLabels(listener: Business.ResultListener<ArrayList<EvaluationLabelBean>>) {
        deviceEvaluationBusiness?.getEvaluationLabels(listener)
    }

    override fun updateEvaluation(productId: String, devId: String, score: Int, labels: List<String>, recommend: Int, listener: Business.ResultListener<Any>){
        deviceEvaluationBusiness?.updateEvaluation(productId, devId, score, labels, recommend, listener)
    }

    override fun getLastEvaluation(uid:String, devId: String, listener: Business.ResultListener<UserEvaluationBean>){
        deviceEvaluationBusiness?.getLastEvaluation(uid, devId, listener)
    }

    override fun onDestroy() {
        deviceEvaluationBusiness?.onDestroy()
    }

}
