package com.calverex.smart.device.migration

import com.calverex.smart.android.network.Business
import com.calverex.smart.device.migration.bean.MigrationInfo

/**
 * Results arrive through Business.ResultListener. Each method takes the listener last.
 */
interface IDeviceMigrationManager {

    /**
     * 迁移网关
     *
     * @param sourcesGwId 老的网关ID
     * @param snOrGwId 老网关的SN或者GwId
     * @param listener callback
     */
    fun startMigrateGateway(sourcesGwId: String, snOrGwId: String, gid: Long, listener: Business.ResultListener<MigrationInfo>)

    /**
     * 获取迁移的网关列表
     *
     * @param gwId 新的网关Id
     * @param listener callback
     */
    fun getEnableMigratedGatewayList(gwId: String, gid: Long, listener: Business.ResultListener<ArrayList<String>>)

    /**
     * 是否支持迁移
     *
     * @param gwId 网关Id
     * @param listener callback
     */
    fun isSupportedMigrationWithGwId(gwId: String, listener: Business.ResultListener<Boolean>)

    /**
     * 获取迁移进度
     *
     * @param gwId 网关Id
     * @param listener callback
     */
    fun getMigratedGwState(gwId: String, listener: Business.ResultListener<MigrationInfo>)

    /**
     * 添加迁移监听
     *
     * @param listener callback
     */
    fun addMigratedStateListener(listener: IMigratedStateListener)

    /**
     * 删除迁移监听
     *
     * @param listener callback
     */
    fun removeMigratedStateListener(listener: IMigratedStateListener)

    /**
     * DeviceMigrationManager forwards this to its business object. Call it once the manager is no
     * longer in use.
     */
    fun onDestroy()

    /**
     * These are plain String constants, not an enum. A value read from a reply matches one only if
     * the text is exactly the same, including case.
     */
    companion object {
        const val NONE = "NONE"
        const val OS_CONFIG_INIT = "OS_CONFIG_INIT"
        const val DEVICE_CONFIG_INIT = "DEVICE_CONFIG_INIT"
        const val DEVICE_DATA_INIT = "DEVICE_DATA_INIT"
        const val FINISH = "FINISH"
        const val FAILED = "FAILED"
    }
}
