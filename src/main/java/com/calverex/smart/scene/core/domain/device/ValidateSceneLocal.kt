/*
 * Helpers that check scene actions on local devices. sendGidSid pushes each action's standard
 * scene info to its device and sorts the actions into sent and failed. monitorDeviceDpListener
 * then waits for the devices to report the dp values the actions set. The caller owns the lists
 * and map that both functions fill.
 */
package com.calverex.smart.scene.core.domain.device

import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.constant.createSceneType.ValidateSceneActionEnum
import com.calverex.smart.scene.model.constant.createSceneType.ValidateSceneResultItemBean
import com.calverex.smart.scene.model.device.StandardSceneInfo
import com.calverex.smart.scene.repository.api.ExtRepository
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withTimeoutOrNull

data class ValidateSceneLocalParam(
    val actionType: ValidateSceneActionEnum,
    val newActions: List<SceneAction>?,
    val oldActions: List<SceneAction>?,
)

enum class ValidateSceneLocalCodeEnum(val type: Int) { VALIDATE_RESULT_TIMEOUT(1), VALIDATE_RESULT_DEVICE_OFFLINE(2) }

/** How long devices get to report the dps they were sent. */
const val MONITOR_DEVICE_TIMEOUT = 10_000L

/** A local failure type as the result's error code. */
fun transferErrorCode(type: Int): String = when (type) {
    ValidateSceneLocalCodeEnum.VALIDATE_RESULT_TIMEOUT.type -> ValidateSceneResultItemBean.ERROR_TIMEOUT
    else -> ValidateSceneResultItemBean.ERROR_DEVICE_OFFLINE
}

/**
 * Sends the standard scene info (gid, sid) of each action to its device, to store (add) or remove
 * (delete) it. Actions without valid info are skipped; unreachable devices fail.
 */
fun sendGidSid(
    type: Int,
    actions: List<SceneAction>,
    extRepository: ExtRepository,
    successList: MutableList<SceneAction>,
    failList: MutableList<ValidateSceneResultItemBean>,
    map: MutableMap<String, StandardSceneInfo>,
) {
    // Actions whose validateStandardSceneInfo is false are sent nowhere and land in neither list.
    actions.filter { it.validateStandardSceneInfo() }.forEach { action ->
        val info = StandardSceneInfo(action.standardSceneInfo)
        if (extRepository.sendStandardScene(type, action.entityId, info)) {
            successList.add(action)
            // Keyed by gwId, so when two actions share a gateway the map keeps only the later
            // info.
            map[info.gwId] = info
        } else {
            failList.add(ValidateSceneResultItemBean(action, false,
                transferErrorCode(ValidateSceneLocalCodeEnum.VALIDATE_RESULT_DEVICE_OFFLINE.type)))
        }
    }
}

/**
 * Watches the devices of actionsMap and adds to actions each action whose dps a device reports,
 * until actions holds expected ones: 0, or -1 when the time runs out first.
 */
suspend fun monitorDeviceDpListener(
    actions: MutableList<SceneAction>,
    actionsMap: MutableMap<String, MutableList<SceneAction>>,
    expected: Int,
    extRepository: ExtRepository,
): Int {
    val reports = Channel<Pair<String, Map<String, Any?>>>(Channel.UNLIMITED)
    // Each report is queued with its device id; the unlimited channel keeps trySend from dropping
    // reports for lack of room.
    actionsMap.keys.forEach { devId -> extRepository.registerDevReport(devId) { reports.trySend(devId to it) } }
    val done = withTimeoutOrNull(MONITOR_DEVICE_TIMEOUT) {
        while (actions.size < expected) {
            val (devId, dps) = reports.receive()
            // An action counts once all its executorProperty entries equal the reported dps: {1:
            // true} matches a report {1: true, 2: 5} but not {1: false}. Actions already in the
            // list are skipped, so none is added twice.
            actionsMap[devId]?.filter { it !in actions && it.executorProperty.all { (dp, value) -> dps[dp] == value } }
                ?.let { actions.addAll(it) }
        }
    }
    // Runs after success and timeout alike, so both outcomes drop the report listeners.
    actionsMap.keys.forEach { extRepository.unregisterDevReport(it) }
    // withTimeoutOrNull gives null only when the time ran out; otherwise the loop reached the
    // expected count.
    return if (done == null) -1 else 0
}
