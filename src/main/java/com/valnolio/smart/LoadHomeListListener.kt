/*
 * Callback for loading a list of homes: a nullable list on success, a message on error.
 */
package com.valnolio.smart

import com.calverex.smart.home.sdk.bean.HomeBean

interface LoadHomeListListener {
    fun loadSuccess(home: List<HomeBean>?)
    fun loadError(errorMsg: String)
}
