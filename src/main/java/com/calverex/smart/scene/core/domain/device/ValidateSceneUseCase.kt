/*
 * Works out which scene actions need their gid/sid binding added or removed when a scene is
 * created, edited or deleted, and reports per-action success and failure. execute asks filterMapV2
 * to split the old and new action lists into actions to delete and actions to add. Deletions go
 * straight to sendGidSid. Each added action's dp is pushed to its device and
 * monitorDeviceDpListener waits for reports; gateway standard info is then fetched for actions
 * that lack it, and the remaining actions are sent as additions. successList, failList and the map
 * are handed to sendGidSid to fill, and failed actions have their gid, sid and gwId extra
 * properties removed before the result is built.
 */
package com.calverex.smart.scene.core.domain.device

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.core.domain.UseCase
import com.calverex.smart.scene.execute.DeviceUtil
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.constant.SendGidSidType
import com.calverex.smart.scene.model.constant.createSceneType.ValidateSceneActionEnum
import com.calverex.smart.scene.model.constant.createSceneType.ValidateSceneResultBean
import com.calverex.smart.scene.model.constant.createSceneType.ValidateSceneResultItemBean
import com.calverex.smart.scene.model.device.StandardSceneInfo
import com.calverex.smart.scene.repository.api.DeviceRepository
import com.calverex.smart.scene.repository.api.ExtRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

/**
 * <p>
 * 1、synchronizes device dps and waits for the device reports before binding gid and sid.
 * 2、remove sid and gid property from action if add device synchronization failed.
 * </p>
 *
 */
class ValidateSceneUseCase @Inject constructor(
    private val deviceRepository: DeviceRepository,
    private val extRepository: ExtRepository,
    private val dispatcher: CoroutineDispatcher,
) : UseCase<ValidateSceneLocalParam, ValidateSceneResultBean>(dispatcher) {
    /**
     * The result carries successList, failList and the action type; both lists stay null when
     * there is nothing to delete or add.
     */
    override suspend fun execute(parameters: ValidateSceneLocalParam): ValidateSceneResultBean {
        // filterMapV2 fills these two lists in place, so they must be created before it runs.
        val toDeleteActions = arrayListOf<SceneAction>()
        val toAddActions = arrayListOf<SceneAction>()
        val successList = arrayListOf<SceneAction>()
        val failList = arrayListOf<ValidateSceneResultItemBean>()
        // The map is only passed through to sendGidSid, which shares it between the delete and the
        // add calls.
        val map = mutableMapOf<String, StandardSceneInfo>()
        filterMapV2(parameters.actionType, parameters.newActions, parameters.oldActions, toDeleteActions, toAddActions)
        L.i("ValidateZigbeeScene", "filterMapV2 toDeleteActions.size: ${toDeleteActions.size}," +
                " ${toDeleteActions.map { "${it.id} - ${it.entityName} - ${it.actionDisplayNew}" }}")
        L.i("ValidateZigbeeScene", "filterMapV2 toAddActions.size: ${toAddActions.size}," +
                " ${toAddActions.map { "${it.id} - ${it.entityName} - ${it.actionDisplayNew}" }}")
        // Both lists come back empty when an edit leaves every action unchanged, or when the input
        // action lists are null.
        if (toDeleteActions.isEmpty() && toAddActions.isEmpty()) {
            return ValidateSceneResultBean(null, null, parameters.actionType)
        }
        // Deletions are sent before any added action is synchronized, so bindings are removed
        // before new ones are made.
        if (toDeleteActions.isNotEmpty()) {
            // gid sid management
            sendGidSid(SendGidSidType.ACTION_TYPE_DELETE.type, toDeleteActions, extRepository, successList, failList, map)
        }
        if (toAddActions.isNotEmpty()) {
            val actions = arrayListOf<SceneAction>()
            // Only actions for which isModeWR is true are collected into actions; isDeviceDpOk is
            // only logged. executeDeviceDp still runs for every added action.
            toAddActions.forEach { action ->
                val isModeWR = extRepository.isModeWR(action.entityId, action.executorProperty)
                val isDeviceDpOk = extRepository.isDeviceDpOk(action.entityId, action.executorProperty)
                if (isModeWR) {
                    L.i("ValidateZigbeeScene", "devId: ${action.entityId}, action: ${action.actionDisplayNew}, " +
                            "isModeWR: $isModeWR, isDeviceDpOk: $isDeviceDpOk.")
                    actions.add(action)
                }
                // dp synchronization
                extRepository.executeDeviceDp(action)
            }
            // Groups the added actions by device; for example, two actions on device A and one on
            // device B give {A: [a1, a2], B: [b1]}.
            val actionsMap = mutableMapOf<String, MutableList<SceneAction>>()
            toAddActions.forEach { action ->
                if (actionsMap.containsKey(action.entityId)) {
                    actionsMap[action.entityId]?.add(action)
                } else {
                    actionsMap[action.entityId] = mutableListOf(action)
                }
            }
            // device dp listening before group sid synchronization
            when (monitorDeviceDpListener(actions, actionsMap, toAddActions.size, extRepository)) {
                -1 -> {
                    L.i("ValidateZigbeeScene", "monitor device timeout end.")
                }
                0 -> {
                    L.i("ValidateZigbeeScene", "monitor device normal end.")
                }
            }
            //some device no dp report, so put the actions to failList
            actionsMap.forEach { entry ->
                entry.value.forEach { action ->
                    if (!actions.contains(action)) {
                        L.e("ValidateZigbeeScene", "devId: ${action.entityId}, action: ${action.actionDisplayNew} wait executeDeviceDp report failed.")
                        failList.add(ValidateSceneResultItemBean(action, false,
                            transferErrorCode(ValidateSceneLocalCodeEnum.VALIDATE_RESULT_TIMEOUT.type)))
                    }
                }
            }
            // Gateway info is looked up only for actions without standard info, keyed by each
            // device's communicationId; an action whose device is not found gets no lookup.
            if (actions.isNotEmpty()) {
                // gateway bind measurement information
                val gwIds = arrayListOf<String>()
                val gwActions = mutableMapOf<String, MutableList<SceneAction>>()
                // filter action application measurement
                actions.forEach { action ->
                    if (!action.containStandardSceneInfo()) { // default parameters not requested
                        val device = extRepository.getDevice(action.entityId)
                        device?.let {
                            val gwId = it.communicationId
                            if (!gwIds.contains(gwId)) {
                                gwIds.add(gwId)
                            }
                            if (gwActions.containsKey(gwId)) {
                                gwActions[gwId]?.add(action)
                            } else {
                                gwActions[gwId] = mutableListOf(action)
                            }
                        }
                    }
                }
                // zigbee gateway measurement
                if (gwIds.size > 0) {
                    val infos = deviceRepository.getStandardInfo(gwIds)
                    // When no info comes back, every action waiting for gateway info fails with
                    // the timeout code, and actions is cleared so that no add call is made.
                    if (infos.isNullOrEmpty()) { // all getStandardInfo failed
                        gwActions.forEach {
                            it.value.forEach { action ->
                                L.e("ValidateZigbeeScene", "devId: ${action.entityId}, action: ${action.actionDisplayNew} getStandardInfo failed.")
                                failList.add(ValidateSceneResultItemBean(action, false,
                                    transferErrorCode(ValidateSceneLocalCodeEnum.VALIDATE_RESULT_TIMEOUT.type)))
                            }
                        }
                        actions.clear()
                    } else {
                        // Each gateway's entry is matched by gwId, and its actions get [sid, gid,
                        // gwId] in that order; filterMapV2 depends on this order when it reads the
                        // gateway id at index 2.
                        gwActions.forEach { entry -> // gwActions.size and infos.size maybe not equal(getStandardInfo method maybe return fail)
                            val info = infos.find {
                                it.gwId == entry.key
                            }
                            info?.let {
                                entry.value.forEach { item ->
                                    item.standardSceneInfo = arrayOf(it.sid, it.gid, it.gwId)
                                }
                            } ?: entry.value.forEach { action ->
                                L.e("ValidateZigbeeScene", "devId: ${action.entityId}, action: ${action.actionDisplayNew} getStandardInfo missed.")
                                failList.add(ValidateSceneResultItemBean(action, false,
                                    transferErrorCode(ValidateSceneLocalCodeEnum.VALIDATE_RESULT_TIMEOUT.type)))
                            }
                        }
                    }
                }
            }
            // toList() passes a copy, so sendGidSid works on a snapshot of the actions that
            // survived the checks.
            if (actions.isNotEmpty()) {
                // group parameter management
                sendGidSid(SendGidSidType.ACTION_TYPE_ADD.type, actions.toList(), extRepository, successList, failList, map)
            }
        }

        // clear gid sid of failed actions.
        failList.forEach { item ->
            val action = item.sceneAction
            if (action.containStandardSceneInfo()) {
                action.extraProperty?.let { property ->
                    property.remove("gid")
                    property.remove("sid")
                    property.remove("gwId")
                }
                L.i("ValidateZigbeeScene", "devId: ${action.entityId}, action: ${action.actionDisplayNew} failed, " +
                        "actionType: ${parameters.actionType} clearStandardSceneInfo.")
            }
        }
        // For an add-only run, successList and failList contain only what sendGidSid and the
        // earlier checks put into them.
        return ValidateSceneResultBean(successList, failList, parameters.actionType)
    }
    /**
     * compare the difference between old and new actions and collect the actions to delete and to add.
     */
    private fun filterMap(
        actionType: ValidateSceneActionEnum,
        newActions: List<SceneAction>?, oldActions: List<SceneAction>?,
        toDelActions: MutableList<SceneAction>,
        toAddActions: MutableList<SceneAction>
    ) {
        // Create adds every new action, delete removes every old action, and edit compares the two
        // lists action by action.
        when (actionType) {
            ValidateSceneActionEnum.ACTION_CREATE_SCENE -> {
                newActions?.let {
                    toAddActions.addAll(it)
                }
            }
            ValidateSceneActionEnum.ACTION_EDIT_SCENE -> { // handle action
                val delDevIds = mutableSetOf<String>()
                val addDevIds = mutableSetOf<String>()
                // An old action on an online Zigbee sub-device is deleted when no new action
                // matches it; its device id is recorded so that new actions for that device skip
                // the comparison.
                oldActions?.let {
                    loop@for (actionOld in it) {
                        val dev = DeviceUtil.getDevice(actionOld.entityId)
                        if (dev == null || !dev.isOnline || !dev.isZigBeeSubDev) { // online zigbee sub devices only
                           continue
                        }
                        // compare newActions - oldActions
                        newActions?.let { actions ->
                            for (actionNew in actions) {
                                // Two actions match when their entityId is the same and their
                                // executorProperty maps have the same size with equal values for
                                // every key; {"1": true} matches {"1": true} but not {"1": false}.
                                if (actionOld.entityId == actionNew.entityId && actionOld.executorProperty.size == actionNew.executorProperty.size
                                    && actionOld.executorProperty.all { e -> actionNew.executorProperty.containsKey(e.key) && e.value == actionNew.executorProperty[e.key]}) {
                                    continue@loop
                                }
                            }
                        }
                        toDelActions.add(actionOld)
                        delDevIds.add(actionOld.entityId)
                    }
                }
                newActions?.let {
                    loop@for (actionNew in it) {
                        val dev = DeviceUtil.getDevice(actionNew.entityId)
                        if (dev == null || !dev.isOnline || !dev.isZigBeeSubDev) { // online zigbee sub devices only
                            continue
                        }
                        // A new action on a device that had an old action deleted is always added,
                        // even when an identical old action exists.
                        if (!delDevIds.contains(actionNew.entityId)) {
                            // compare oldActions - newActions
                            oldActions?.let { actions ->
                                for (actionOld in actions) {
                                    if (actionOld.entityId == actionNew.entityId && actionOld.executorProperty.size == actionNew.executorProperty.size
                                        && actionOld.executorProperty.all { e -> actionNew.executorProperty.containsKey(e.key) && e.value == actionNew.executorProperty[e.key]}) {
                                        // equal, copy the standard info of the old action
                                        if (actionOld.containStandardSceneInfo() && !actionNew.containStandardSceneInfo()) {
                                            actionNew.standardSceneInfo = actionOld.standardSceneInfo
                                        }
                                        continue@loop
                                    }
                                }
                            }
                        }
                        toAddActions.add(actionNew)
                        addDevIds.add(actionNew.entityId)
                    }
                }
                // Once one action of a device is added, the device's other new actions are added
                // too. For example, if device A has a1 unchanged and a2 changed, a2 is added in
                // the loop above and a1 here.
                newActions?.also {
                    for (actionNew in it) { // add the remaining actions of devices already added
                        if (addDevIds.contains(actionNew.entityId) && !toAddActions.contains(actionNew)) {
                            toAddActions.add(actionNew)
                        }
                    }
                }
                // collect old standardSceneInfo by gwId
                val oldStandardSceneInfos = mutableMapOf<String, StandardSceneInfo>()
                // Index 2 of standardSceneInfo holds the gwId; only the first valid info seen for
                // each gateway is kept.
                oldActions?.forEach { item ->
                    if (item.validateStandardSceneInfo()) {
                        val gwId = item.standardSceneInfo?.get(2) as String
                        oldStandardSceneInfos[gwId] = oldStandardSceneInfos[gwId] ?: StandardSceneInfo(item.standardSceneInfo)
                    }
                }
                toAddActions.forEach { item ->
                    if (!item.containStandardSceneInfo()) {
                        val dev = DeviceUtil.getDevice(item.entityId)
                        dev?.let {
                            // A device's meshId is used as the gateway key; a device with meshId
                            // "g1" takes the info collected under gwId "g1".
                            if (!it.meshId.isNullOrEmpty() && oldStandardSceneInfos.containsKey(it.meshId)) {
                                item.standardSceneInfo = arrayOf(oldStandardSceneInfos[it.meshId]?.sid, oldStandardSceneInfos[it.meshId]?.gid,
                                    oldStandardSceneInfos[it.meshId]?.gwId)
                            }
                        }
                    }
                }
            }
            ValidateSceneActionEnum.ACTION_DELETE_SCENE -> {
                oldActions?.let {
                    toDelActions.addAll(it)
                }
            }
        }
    }

    /**
     * Fills toDelActions and toAddActions in place and may set standardSceneInfo on the new
     * actions; it returns early, with both lists empty, when an edit changes nothing.
     */
    private fun filterMapV2(
        actionType: ValidateSceneActionEnum,
        newActions: List<SceneAction>?, oldActions: List<SceneAction>?,
        toDelActions: MutableList<SceneAction>,
        toAddActions: MutableList<SceneAction>
    ) {
        // Gateway info collected in the create or edit branch is used by the final loop to fill in
        // standard info on the added actions.
        val oldStandardSceneInfos = mutableMapOf<String, StandardSceneInfo>()
        when (actionType) {
            // For a create, gateway info is gathered from the new actions themselves, so new
            // actions that lack info can share it with actions on the same gateway.
            ValidateSceneActionEnum.ACTION_CREATE_SCENE -> {
                newActions?.let {
                    toAddActions.addAll(it)
                }
                // assign standardSceneInfo default parameters
                newActions?.forEach { item ->
                    if (item.validateStandardSceneInfo()) {
                        val gwId = item.standardSceneInfo?.get(2) as String
                        oldStandardSceneInfos[gwId] = oldStandardSceneInfos[gwId] ?: StandardSceneInfo(item.standardSceneInfo)
                    }
                }
            }
            ValidateSceneActionEnum.ACTION_EDIT_SCENE -> {
                // same count: check whether every old action still exists unchanged
                if (oldActions?.size == newActions?.size && oldActions != null) {
                    var equalCount = 0
                    for (actionOld in oldActions) {
                        var matched = false // action equal flag
                        // compare newActions - oldActions
                        newActions?.let { actions ->
                            for (actionNew in actions) {
                                // Uses the same equality as filterMap: the same entityId and
                                // identical executorProperty key/value pairs.
                                if (actionOld.entityId == actionNew.entityId && actionOld.executorProperty.size == actionNew.executorProperty.size
                                    && actionOld.executorProperty.all { e -> actionNew.executorProperty.containsKey(e.key) && e.value == actionNew.executorProperty[e.key]}) {
                                    matched = true
                                    break
                                }
                            }
                        }
                        if (matched) {
                            equalCount++
                        } else {
                            L.i(
                                "ValidateZigbeeScene",
                                "action: ${actionOld.id} - ${actionOld.entityName} - ${actionOld.actionDisplayNew} lost.")
                            // Stops at the first old action without a match, which leaves
                            // equalCount below oldActions.size and sends the edit on to the full
                            // comparison.
                            break
                        }
                    }
                    // When every old action has a match, the method returns here without adding
                    // anything to either list, so execute ends early.
                    if (equalCount == oldActions.size) {
                        L.i("ValidateZigbeeScene", "actions are not change.")
                        return
                    }
                }
                val delDevIds = mutableSetOf<String>()
                // Gateway info is taken from every valid old action before the online filter, so
                // offline devices still supply gateway info.
                oldActions?.forEach { item ->
                    if (item.validateStandardSceneInfo()) {
                        val gwId = item.standardSceneInfo?.get(2) as String
                        oldStandardSceneInfos[gwId] = oldStandardSceneInfos[gwId] ?: StandardSceneInfo(item.standardSceneInfo)
                    }
                    // Only old actions on online Zigbee sub-devices can be deleted; the rest are
                    // skipped.
                    val dev = DeviceUtil.getDevice(item.entityId)
                    if (dev == null || !dev.isOnline || !dev.isZigBeeSubDev) { // online zigbee sub devices only
                        return@forEach
                    }
                    // An old action is deleted only when its device has no action at all in the
                    // new list. For example, with old [A1, A2, B1] and new [A1'], only B1 is
                    // deleted.
                    if (delDevIds.contains(item.entityId)) {
                        toDelActions.add(item)
                    } else {
                        val equal = newActions?.find {
                            it.entityId == item.entityId
                        }
                        equal?.let {
                            return@forEach
                        }
                        delDevIds.add(item.entityId)
                        toDelActions.add(item)
                    }
                }
                // Every new action is added whether or not it changed, so execute synchronizes the
                // dp of each new action and binds it again.
                newActions?.let {
                    toAddActions.addAll(it)
                }
            }
            ValidateSceneActionEnum.ACTION_DELETE_SCENE -> {
                oldActions?.let {
                    toDelActions.addAll(it)
                }
            }
        }
        // An added action without standard info takes the info of its device's gateway, looked up
        // by meshId, when that gateway was seen in the create or edit branch; a device that is not
        // found, or has no meshId, keeps none.
        toAddActions.forEach { item ->
            if (!item.containStandardSceneInfo()) {
                val dev = DeviceUtil.getDevice(item.entityId)
                dev?.let {
                    if (!it.meshId.isNullOrEmpty() && oldStandardSceneInfos.containsKey(it.meshId)) {
                        item.standardSceneInfo = arrayOf(oldStandardSceneInfos[it.meshId]?.sid, oldStandardSceneInfos[it.meshId]?.gid,
                            oldStandardSceneInfos[it.meshId]?.gwId)
                        L.i("ValidateZigbeeScene", "${item.id} - ${item.entityName} - ${item.actionDisplayNew} " +
                                "standardInfo copied")
                    }
                }
            }
        }
    }
}
