/*
 * Holders for the label list and for a user's last rating; score and recommend are Ints defaulting
 * to 0.
 */
package com.calverex.smart.device.evaluation.bean

/** A label a user can pick when rating a device. */
class EvaluationLabelBean {
    var code: String? = null
    var name: String? = null
}

/** A user's rating of a device. */
class UserEvaluationBean {
    var targetId: String? = null
    var score = 0
    var labels: List<String>? = null
    var recommend = 0
}
