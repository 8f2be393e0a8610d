/*
 * Adapts gateway migration requests onto a DeviceMigrationBusiness that is created and initialised
 * along with the manager. Most calls pass the caller's listener straight through. Starting a
 * migration and reading its state instead receive a raw map and turn it into a MigrationInfo
 * before calling back. Each call uses a safe call on the business, so with a null business nothing
 * runs and no listener fires.
 */
package com.calverex.smart.device.migration

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.device.migration.bean.MigrationInfo

class DeviceMigrationManager : IDeviceMigrationManager {
    private var migrationBusiness: DeviceMigrationBusiness? = DeviceMigrationBusiness()

    init {
        // Runs as the manager is constructed, so the business is initialised before any request
        // can go through it.
        migrationBusiness?.init()
    }

    override fun startMigrateGateway(sourcesGwId: String, snOrGwId: String, gid: Long, listener: Business.ResultListener<MigrationInfo>) {
        // This inner listener takes the untyped map and is the only place where it becomes a
        // MigrationInfo for the caller.
        migrationBusiness?.startMigrateGateway(sourcesGwId, snOrGwId, gid,  object : Business.ResultListener<Map<String?, Any?>?>{
            override fun onFailure(
                businessResponse: BusinessResponse?,
                bizResult: Map<String?, Any?>?,
                apiName: String?
            ) {
                // Failures carry no partial result; the response and API name are passed on
                // unchanged.
                listener.onFailure(businessResponse, null, apiName)
            }

            override fun onSuccess(
                businessResponse: BusinessResponse?,
                bizResult: Map<String?, Any?>?,
                apiName: String?
            ) {
                // A success with a null map is reported as a failure. The return leaves onSuccess
                // from inside the inline let, which also lets the code below treat bizResult as
                // non-null.
                bizResult ?: let {
                    listener.onFailure(businessResponse, null, apiName)
                    return
                }
                MigrationInfo().apply {
                    // A missing key leaves the field null; a value that is present but not a
                    // String makes the cast throw.
                    status = bizResult["transferStatus"] as String?
                    sourceGwId = bizResult["sourceGwId"] as String?
                    targetGwId = bizResult["targetGwId"] as String?
                }.also {
                    listener.onSuccess(businessResponse, it, apiName)
                }

            }

        })
    }

    override fun getEnableMigratedGatewayList(gwId: String, gid: Long, listener: Business.ResultListener<ArrayList<String>>) {
        migrationBusiness?.getEnableMigratedGatewayList(gwId, gid, listener)
    }

    override fun isSupportedMigrationWithGwId(gwId: String, listener: Business.ResultListener<Boolean>) {
        migrationBusiness?.isSupportedMigrationWithGwId(gwId, listener)
    }

    override fun getMigratedGwState(gwId: String, listener: Business.ResultListener<MigrationInfo>) {
        // Uses the same map-to-MigrationInfo conversion, keys and null handling as
        // startMigrateGateway.
        migrationBusiness?.getMigratedGwState(gwId, object : Business.ResultListener<Map<String?, Any?>?>{
            override fun onFailure(
                businessResponse: BusinessResponse?,
                bizResult: Map<String?, Any?>?,
                apiName: String?
            ) {
                listener.onFailure(businessResponse, null, apiName)
            }

            override fun onSuccess(
                businessResponse: BusinessResponse?,
                bizResult: Map<String?, Any?>?,
                apiName: String?
            ) {
                bizResult ?: let {
                    listener.onFailure(businessResponse, null, apiName)
                    return
                }
                MigrationInfo().apply {
                    status = bizResult["transferStatus"] as String?
                    sourceGwId = bizResult["sourceGwId"] as String?
                    targetGwId = bizResult["targetGwId"] as String?
                }.also {
                    listener.onSuccess(businessResponse, it, apiName)
                }

            }

        })
    }

    override fun addMigratedStateListener(listener: IMigratedStateListener) {
        migrationBusiness?.addMigratedStateListener(listener)
    }

    override fun removeMigratedStateListener(listener: IMigratedStateListener) {
        migrationBusiness?.removeMigratedStateListener(listener)
    }

    override fun onDestroy() {
        migrationBusiness?.onDestroy()
    }
}
