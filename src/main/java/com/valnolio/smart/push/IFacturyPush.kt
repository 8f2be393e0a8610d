/*
 * Contract that each per-manufacturer push channel fulfils: it keeps its own vendor token, sets
 * itself up from a Context, reports the token through sendToken2Tuya, keeps alias bindings in
 * step, and routes notification clicks onward.
 */
package com.valnolio.smart.push

import android.app.Activity
import android.content.Context
import android.content.Intent

interface IFacturyPush {
    /**
     * 厂商push的token保存值
     */
    fun getToken(): String?

    fun setToken(value: String?)

    /**
     * 初始化各个厂商的push
     */
    fun initPush(context: Context)
    /**
     * 发送token到tuya服务器
     */
    fun sendToken2Tuya()
    /**
     * 设置厂商push别名
     */
    fun setAlias(context: Context, category: String, alias: String)
    /**
     * 删除別名
     */
    fun deleteAlias(context: Context, category : String, alias:String)
    /**
     * 第三方厂商点击消息栏回调处理
     */
    fun handleTuyaMessageClicked(context: Context, message: Any)
    /**
     * 厂商打开信息流，获取信息转发给tuya
     */
    fun handleTuyaMessageClicked(activity: Activity, intent: Intent)
}
