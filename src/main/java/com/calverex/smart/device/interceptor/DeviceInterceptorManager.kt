/*
 * Holds at most one sub-function interceptor and one sub-function data interceptor in a lazily
 * created singleton. Registering replaces any earlier interceptor of that kind, and unregistering
 * sets it back to null. The getters return whatever is current, so callers must handle null.
 */
package com.calverex.smart.device.interceptor

class DeviceInterceptorManager : IDeviceInterceptorManager {

    private var funIntercept : IDeviceSubFunctionIntercept? = null
    private var dataIntercept : ISubFunctionDataIntercept? = null

    companion object {
        @Volatile
        private var instance: DeviceInterceptorManager? = null

        @JvmStatic
        fun getInstance(): DeviceInterceptorManager {
            if (instance == null) {
                synchronized(DeviceInterceptorManager::class.java) {
                    if (instance == null) {
                        instance = DeviceInterceptorManager()
                    }
                }
            }
            return instance!!
        }
    }


    override fun registerDeviceSubFunInterceptor(funIntercept: IDeviceSubFunctionIntercept) {
        this.funIntercept = funIntercept

    }

    override fun registerSubFunDataInterceptor(dataIntercept: ISubFunctionDataIntercept) {
        this.dataIntercept = dataIntercept
    }

    override fun unregisterDeviceSubFunInterceptor() {
        this.funIntercept = null
    }

    override fun unregisterSubFunDataInterceptor() {
        this.dataIntercept = null
    }

    override fun getDeviceSubFunInterceptor(): IDeviceSubFunctionIntercept? {
        return funIntercept
    }

    override fun getSubFunDataInterceptor(): ISubFunctionDataIntercept? {
        return dataIntercept
    }


}
