// Stand-in for the vendor scene SDK's Zigbee standard scene info of a gateway: [sid, gid, gwId].
package com.calverex.smart.scene.model.device

class StandardSceneInfo(info: Array<*>?) {
    val sid = (info?.get(0) as Number).toInt()
    val gid = (info?.get(1) as Number).toInt()
    val gwId = info?.get(2) as String
}
