/*
 * Rating requests: the labels a user can pick, saving a rating for a product and device, and
 * reading a user's last rating of a device. onDestroy is for the owner to call when done.
 */
package com.calverex.smart.device.evaluation

import com.calverex.smart.android.network.Business
import com.calverex.smart.device.evaluation.bean.EvaluationLabelBean
import com.calverex.smart.device.evaluation.bean.UserEvaluationBean

interface IDeviceEvaluationManager {
    fun getEvaluationLabels(listener: Business.ResultListener<ArrayList<EvaluationLabelBean>>)

    /**
     * Takes a score, chosen label strings and a recommend flag as an Int, and answers with Any.
     */
    fun updateEvaluation(productId: String, devId: String, score: Int, labels: List<String>, recommend: Int, listener: Business.ResultListener<Any>)

    fun getLastEvaluation(uid: String, devId: String, listener: Business.ResultListener<UserEvaluationBean>)

    fun onDestroy()
}
