/*
 * Callback for loading one home: a non-null HomeBean on success, a message on error.
 */
package com.valnolio.smart

import com.calverex.smart.home.sdk.bean.HomeBean

interface LoadHomeListener {
    fun loadSuccess(home: HomeBean)
    fun loadError(errorMsg: String)
}
