/*
 * Each hook kind is registered, unregistered with no argument, and read back through one getter.
 * Both hook interfaces declare no members, and the getters' nullable results must be checked by
 * the caller.
 */
package com.calverex.smart.device.interceptor

/** Hooks another module can set on device sub-functions and their data. */
interface IDeviceSubFunctionIntercept

interface ISubFunctionDataIntercept

interface IDeviceInterceptorManager {
    fun registerDeviceSubFunInterceptor(funIntercept: IDeviceSubFunctionIntercept)

    fun registerSubFunDataInterceptor(dataIntercept: ISubFunctionDataIntercept)

    fun unregisterDeviceSubFunInterceptor()

    fun unregisterSubFunDataInterceptor()

    fun getDeviceSubFunInterceptor(): IDeviceSubFunctionIntercept?

    fun getSubFunDataInterceptor(): ISubFunctionDataIntercept?
}
