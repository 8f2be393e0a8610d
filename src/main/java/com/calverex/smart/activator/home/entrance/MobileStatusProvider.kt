/*
 * Watches hardware module state changes and ignores reports that repeat the last known state for a
 * module. The listener registered at construction and any direct caller both go through
 * dispatchHardwareModuleUIState, which records each new state per moduleType in a concurrent map
 * and sends location-module states to their own handler. The class also exposes an Int state flow,
 * and has a one-shot routine that asks the location service for a fix and hands rounded
 * coordinates to the SDK.
 */
package com.calverex.smart.activator.home.entrance

import android.content.Context
import android.text.TextUtils
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.ui.kit.enums.HardwareModuleState
import com.calverex.smart.activator.ui.kit.listener.HardwareModuleStateListener
import com.calverex.smart.activator.ui.kit.monitor.HardwareModuleStateManager
import com.calverex.smart.activator.ui.kit.utils.ActivatorStateFromConstant
import com.calverex.smart.activator.ui.kit.utils.AutoScanActivatorHelper
import com.calverex.smart.api.MicroContext
import com.calverex.smart.sdk.ThingBaseSdk
import com.calverex.stencil.bean.location.LocationComplianceBean
import com.calverex.stencil.location.LocationService
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow

internal class MobileStatusProvider(
    private val context: Context
) {
    /**
     * Starts true; refreshLocation flips it once, so only the first call, even among racing
     * threads, reaches the location service.
     */
    private val firstLocationRefresh = AtomicBoolean(true)

    /**
     * Last state that passed the change check, keyed by moduleType; isModuleStateNotChanged
     * compares against it.
     */
    private val mHardwareStates: ConcurrentHashMap<Int, HardwareModuleState> = ConcurrentHashMap()

    private val _locationStateChanged: MutableStateFlow<Int> =
        MutableStateFlow(11)

    /**
     * Returns the mutable flow itself, so holders can collect it and also set its value.
     */
    val locationStatedChagedFlow: MutableStateFlow<Int>
        get() = _locationStateChanged

    init {
        HardwareModuleStateManager.registerModuleStateCallback(object :
            HardwareModuleStateListener {
            override fun onHardwareModuleStateChanged(state: HardwareModuleState) {
                logi("dispatchModuleState, module: ${state.moduleType}, state: $state")
                dispatchHardwareModuleUIState(state)
            }
        })
    }

    /**
     * The cache is written before routing, so a repeat of the same state that arrives while the
     * handler runs is already filtered out.
     */
    fun dispatchHardwareModuleUIState(state: HardwareModuleState) {
        //校验差异
        if (isModuleStateNotChanged(state)) return

        //缓存标识
        mHardwareStates[state.moduleType] = state

        when (state.moduleType) {
            // location module
            100 -> {
                handleLocationStateChanged(state)
            }
        }
    }

    private fun handleLocationStateChanged(moduleState: HardwareModuleState) {
        // Acts only when the module became Available and BLE scanning is supported; it then reads
        // the current Bluetooth state through the helper.
        if (moduleState is HardwareModuleState.Available && ActivatorStateFromConstant.isSupportBleScan()) {
            val isBleEnable =
                AutoScanActivatorHelper.obtainBluetoothState(context) is HardwareModuleState.Available
        }
    }

    private fun refreshLocation() {
        // compareAndSet(true, false) succeeds only once; every later call returns here without
        // requesting a location.
        if (!firstLocationRefresh.compareAndSet(true, false)) {
            return
        }
        (MicroContext.getServiceManager().findServiceByInterface(LocationService::class.java.name) as LocationService?)?.getLocationImmediate { lat, lon ->
            ThingBaseSdk.setLatAndLong(
                LocationComplianceBean.preciseDecimalPoints(lon)
                    .toString(),
                LocationComplianceBean.preciseDecimalPoints(lat).toString()
            )
        }
    }

    /**
     * Example: a cached Available with degree 1 followed by an Available with degree 2 gives
     * sameTypeState true and a changed degree, so this returns false and the state is dispatched.
     * Two Available states with equal degree, or two of the same non-Available class, return true
     * and are dropped. With no cached state it returns false.
     */
    private fun isModuleStateNotChanged(state: HardwareModuleState): Boolean {
        val preState = mHardwareStates[state.moduleType]

        val sameTypeState = preState != null && TextUtils.equals(
            preState::class.java.simpleName,
            state::class.java.simpleName
        )

        val availableStateAndDegreeChanged =
            state is HardwareModuleState.Available && preState is HardwareModuleState.Available
                    && state.degree != preState.degree
        return sameTypeState && !availableStateAndDegreeChanged
    }

}
