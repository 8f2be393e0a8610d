/*
 * Builds the multi-control group requests. These cover reading group details for a device or one
 * panel DP, listing eligible devices and reading bound details. They also cover saving, enabling,
 * disabling and moving groups, and fetching DP texts, supported DPs and a pid list. Each method
 * creates an ApiParams from an API name and version, adds post fields and usually the home id
 * inside apply. It then hands it, in also, to asyncRequest or asyncArrayList with the expected
 * result class and the caller's listener. No state is kept between calls.
 */
package com.calverex.smart.device.multicontrol

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.device.multicontrol.bean.ControlDeviceDpBean
import com.calverex.smart.device.multicontrol.bean.DeviceDpInfoBean
import com.calverex.smart.device.multicontrol.bean.DeviceSyncControlBean
import com.calverex.smart.device.multicontrol.bean.GroupMultiExprBean
import com.calverex.smart.device.multicontrol.bean.MenuSwitchDetailBean
import com.calverex.smart.device.multicontrol.bean.PanelLinkageDeviceBean
import com.calverex.smart.device.multicontrol.bean.PanelMultiGroupLinkBean

class DeviceMultiControlBusiness : Business() {
    /**
     * 获取同控组详情
     */
    fun queryMultiControlGroupInfo(
        deviceId: String,
        gid: Long,
        listener: ResultListener<DeviceSyncControlBean>
    ) {
        // Both queryMultiControlGroupInfo overloads call the same API name. This one asks for
        // version "2.0" with only devId, while the panel overload below uses "3.0" and adds dpId.
        ApiParams(API_QUERY_DEVICE_CONTROL_INFO, API_QUERY_DEVICE_CONTROL_INFO_V2).apply {
            putPostData("devId", deviceId)
            sessionRequire = true
            setGid(gid)
        }.also {
            asyncRequest(it, DeviceSyncControlBean::class.java, listener)
        }
    }

    /**
     * 获取同控组详情
     *  @param listener 请求回调库
     */
    fun queryMultiControlGroupInfo(
        deviceId: String,
        dpId: Int,
        gid: Long,
        listener: ResultListener<PanelMultiGroupLinkBean>
    ) {
        // Without sessionRequire, this per-DP query differs from the whole-device one in version,
        // fields, session flag and result type, PanelMultiGroupLinkBean.
        ApiParams(API_QUERY_DEVICE_CONTROL_INFO, API_PANEL_QUERY_DEVICE_CONTROL_INFO).apply {
            putPostData("devId", deviceId)
            putPostData("dpId", dpId)
            setGid(gid)
        }.also {
            asyncRequest(it, PanelMultiGroupLinkBean::class.java, listener)
        }
    }

    /**
     * 获取支持同空组列表
     */
    fun getSupportMultiControlGroupDeviceList(
        gid: Long,
        listener: ResultListener<ArrayList<PanelLinkageDeviceBean>>
    ) {
        // The home id goes out twice, as the gid post field and through setGid. sourceType is
        // fixed to multiControlGroup, and version "4.0" is used only here.
        ApiParams(API_GET_SUPPORT_GETWAY_DEVICE_LIST, API_V4_VERSION).apply {
            putPostData(DEVICE_LIST_KEY_GID, gid)
            putPostData(DEVICE_LIST_KEY_SOURCE_TYPE, DEVICE_LIST_VALUE_SOURCE_TYPE)
            setGid(gid)
        }.also {
            asyncArrayList(it, PanelLinkageDeviceBean::class.java, listener)
        }
    }

    /**
     * 获取绑定的同控组设备详情
     */
    fun getBoundMultiControlGroupInfo(
        deviceId: String,
        sourceDevId: String,
        sourceDpId: String,
        sourceDpType: String,
        gid: Long,
        listener: ResultListener<MenuSwitchDetailBean>
    ) {
        // All three source values, including sourceDpId, are posted as strings next to devId,
        // against version "2.0" of this API.
        ApiParams(API_GET_BOUND_GROUP_DEVICES_LIST, API_GET_BOUND_GROUP_DEVICES_LIST_V2).apply {
            putPostData("devId", deviceId)
            putPostData("sourceDevId", sourceDevId)
            putPostData("sourceDpType", sourceDpType)
            putPostData("sourceDpId", sourceDpId)
            setGid(gid)
        }.also {
            asyncRequest(it, MenuSwitchDetailBean::class.java, listener)
        }
    }

    /**
     * 更新同控组详情
     */
    fun updateMultiControlGroup(
        groupExpr: String,
        gid: Long,
        listener: ResultListener<GroupMultiExprBean>
    ) {
        ApiParams(API_UPDATE_MULTI_CONTROL, API_UPDATE_MULTI_CONTROL_V).apply {
            // groupExpr is posted as an already serialised string, and the listener receives a
            // GroupMultiExprBean.
            putPostData("groupExpr", groupExpr)
            setGid(gid)
        }.also {
            asyncRequest(it, GroupMultiExprBean::class.java, listener)
        }
    }

    /**
     * 禁用同控组
     */
    fun disableMultiControlGroup(
        multiControlId: Long,
        gid: Long,
        listener: ResultListener<String>
    ) {
        // Disable and enable take the same multiControlId and home id and differ only in API name;
        // both report a plain String result.
        ApiParams(API_DISABLE_MULTI_CONTROL, API_DISABLE_MULTI_CONTROL_V).apply {
            putPostData("multiControlId", multiControlId)
            setGid(gid)
        }.also {
            asyncRequest(it, String::class.java, listener)
        }
    }

    /**
     * 启用同控组
     */
    fun enableMultiControlGroup(multiControlId: Long, gid: Long, listener: ResultListener<String>) {
        ApiParams(API_ENABLE_MULTI_CONTROL, API_ENABLE_MULTI_CONTROL_V).apply {
            putPostData("multiControlId", multiControlId)
            setGid(gid)
        }.also {
            asyncRequest(it, String::class.java, listener)
        }
    }

    /**
     * 获取设备DP详情
     */
    fun getDeviceDpI18N(
        deviceId: String,
        gid: Long,
        listener: ResultListener<ArrayList<DeviceDpInfoBean>>
    ) {
        // Returns a list of DeviceDpInfoBean for the device, needing a session and the home id.
        ApiParams(API_GET_DEVICE_DP_I18N, API_V1_VERSION).apply {
            putPostData("devId", deviceId)
            setGid(gid)
            sessionRequire = true
        }.also {
            asyncArrayList(it, DeviceDpInfoBean::class.java, listener)
        }
    }

    /**
     * 设备是否支持多控开关的json
     */
    fun getDeviceSupportMultiControlDps(deviceId: String, listener: ResultListener<ControlDeviceDpBean>) {
        // Unlike most calls here, no home id is set; the request carries only devId and needs a
        // session.
        ApiParams(API_DEVICE_SUPPORT_MULTI_CONTROL_DP, API_V1_VERSION).apply {
            putPostData("devId", deviceId)
            sessionRequire = true
        }.also {
            asyncRequest(it, ControlDeviceDpBean::class.java, listener)
        }
    }

    /**
     * 支持蓝牙子设备的pid列表
     */
    fun getPidListOfSupportBLE1(listener: ResultListener<ArrayList<String>>) {
        // Sends no post fields at all; the result is a list of String parsed through
        // asyncArrayList.
        ApiParams(API_QUERY_PID_LIST_OF_SUPPORT_BLE_1, API_V1_VERSION).apply {
            sessionRequire = true
        }.also {
            asyncArrayList(it, String::class.java, listener)
        }
    }

    /**
     * 同控组迁移
     */
    fun updateDeviceSyncControlGroup(gid: Long,
                                     deviceIds: String,
                                     fromMcId: Long,
                                     toMcId: Long,
                                     listener: ResultListener<Boolean>) {
        // Posts the device ids with the source and target group ids, fromMcId and toMcId, under
        // one home id.
        ApiParams(API_UPDATE_DEVICE_SYNC_CONTROL_GROUP, API_V1_VERSION).apply {
            putPostData("devIds", deviceIds)
            putPostData("fromMcId", fromMcId)
            putPostData("toMcId", toMcId)
            setGid(gid)
            sessionRequire = true
        }.also {
            asyncRequest(it, Boolean::class.java, listener)
        }
    }

    /**
     * API names and versions are kept as separate constants. Several version constants share the
     * value "1.0", and API_V1_VERSION is reused across unrelated calls.
     */
    companion object {
        /**
         * 查询同控组详情
         */
        private const val API_QUERY_DEVICE_CONTROL_INFO =
            "thing.m.linkage.multi.control.list"
        /**
         * The versions 2.0 and 3.0 of the same list API go with different request fields and
         * result classes in the two overloads.
         */
        private const val API_QUERY_DEVICE_CONTROL_INFO_V2 = "2.0"
        private const val API_PANEL_QUERY_DEVICE_CONTROL_INFO = "3.0"

        /**
         * 获取支持同控组设备列表
         */
        private const val API_GET_SUPPORT_GETWAY_DEVICE_LIST = "thing.m.linkage.dev.list"
        private const val API_V4_VERSION = "4.0"
        private const val API_V1_VERSION = "1.0"
        /**
         * These three keys and the value are used only by getSupportMultiControlGroupDeviceList.
         */
        private const val DEVICE_LIST_KEY_GID = "gid"
        private const val DEVICE_LIST_KEY_SOURCE_TYPE = "sourceType"
        private const val DEVICE_LIST_VALUE_SOURCE_TYPE = "multiControlGroup"

        /**
         * 获取绑定的同控组设备详情
         */
        private const val API_GET_BOUND_GROUP_DEVICES_LIST =
            "thing.m.linkage.device.multi.datapoint"
        private const val API_GET_BOUND_GROUP_DEVICES_LIST_V2 = "2.0"

        /**
         * 查询同控开关的json
         */
        private const val API_DEVICE_SUPPORT_MULTI_CONTROL_DP =
            "thing.m.linkage.multi.dp.support"

        /**
         * 更新同控组详情
         */
        private const val API_UPDATE_MULTI_CONTROL =
            "thing.m.linkage.multi.control.save"
        private const val API_UPDATE_MULTI_CONTROL_V = "1.0"

        /**
         * 禁用同空组
         */
        private const val API_DISABLE_MULTI_CONTROL =
            "thing.m.linkage.multi.control.disable"
        private const val API_DISABLE_MULTI_CONTROL_V = "1.0"

        /**
         * 启用同空组
         */
        private const val API_ENABLE_MULTI_CONTROL =
            "thing.m.linkage.multi.control.enable"
        private const val API_ENABLE_MULTI_CONTROL_V = "1.0"

        /**
         * 获取设备DP详情
         */
        private const val API_GET_DEVICE_DP_I18N = "thing.m.linkage.multi.query.i18n"

        /**
         * 获取支持ble1蓝牙模块的pid列表
         */
        private const val API_QUERY_PID_LIST_OF_SUPPORT_BLE_1 = "thing.m.ble1.pid.list"

        /**
         * 同控组迁移
         */
        private const val API_UPDATE_DEVICE_SYNC_CONTROL_GROUP = "thing.m.linkage.mc.group.change"
    }
}
