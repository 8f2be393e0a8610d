/*
 * Data holders for the multi-control and double-control requests. McGroupBean is open, so panel,
 * menu-switch and saved groups all carry id, groupName and enabled. Every field has a default:
 * null for strings and nullable lists, zero or false otherwise.
 */
package com.calverex.smart.device.multicontrol.bean

/** A device that is, or can be, linked to another (double control). */
class DevLinkBean {
    var devId: String? = null
    var name: String? = null
}

/** How a device's dps are linked to another's. */
class LinkInfoBean {
    var devId: String? = null
    var entityId: String? = null
    var dpJSON: String? = null
}

/** A multi-control group. */
open class McGroupBean {
    var id = 0L
    var groupName: String? = null
    var enabled = false
}

/** A device's multi-control groups and the devices it can join with. */
class DeviceSyncControlBean {
    /**
     * Both lists default to empty. DevSyncControlPresenter lays mcGroups out before deviceList in
     * one adapter and subtracts mcGroups' size to find a device.
     */
    var mcGroups: List<McGroupBean> = ArrayList()
    var deviceList: List<DevLinkBean> = ArrayList()
}

/** The multi-control group of one of a device's dps (panel view). */
class PanelMultiGroupLinkBean : McGroupBean() {
    var dpId = 0
    /**
     * Nullable, unlike DeviceSyncControlBean's lists.
     */
    var devIds: List<String>? = null
}

/** A device that supports multi-control groups. */
class PanelLinkageDeviceBean {
    var devId: String? = null
    var name: String? = null
}

/** The multi-control group a source dp is bound to. */
class MenuSwitchDetailBean : McGroupBean()

/** A saved multi-control group. */
class GroupMultiExprBean : McGroupBean()

/** A dp's name in the user's language. */
class DeviceDpInfoBean {
    var dpId = 0
    var name: String? = null
}

/** The dps of a device that can join multi-control groups. */
class ControlDeviceDpBean {
    var devId: String? = null
    /**
     * Pairs a device id with its dps, each a DeviceDpInfoBean holding a numeric dpId and its
     * localized name.
     */
    var dps: List<DeviceDpInfoBean>? = null
}
