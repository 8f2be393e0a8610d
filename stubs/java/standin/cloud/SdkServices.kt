// Stand-ins for the SDK-side services and bundle screens that the project calls but does not hold:
// registered in the one service registry when the wrapper starts. Screens are not rebuilt: each
// records the request in the log and answers as the screen would.
package standin.cloud

import android.app.Activity
import android.content.Intent
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.api.module.ModuleApp
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.api.service.RedirectService
import com.calverex.smart.interior.api.IAppDpParserPlugin
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.panel.ota.service.AbsOtaCallerService
import com.calverex.smart.panelcaller.api.AbsPanelCallerService
import com.calverex.smart.scene.business.api.IThingSceneBusinessService
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.statapi.StatService

object SdkServices {
    /** Every screen request the stand-ins got, e.g. "panel d1". */
    val opened = ArrayList<String>()

    fun screen(request: String) {
        opened.add(request)
        Log.i("SdkScreen", request)
    }

    private fun sceneScreen(activity: Activity, requestCode: Int, request: Intent) {
        screen("${request.getStringExtra("target")} ${request.extras} (request $requestCode)")
        activity.startActivityForResult(request.setClass(activity, SdkScreenActivity::class.java), requestCode)
    }

    @JvmStatic
    fun registerAll() {
        val registry = MicroServiceManager.getInstance()
        registry.registerService(RedirectService::class.java.name, RedirectService())
        registry.registerService(AbsPanelCallerService::class.java.name, object : AbsPanelCallerService() {
            override fun goPanelWithCheckAndTip(activity: Activity, devId: String?) {
                if (Cloud.device(devId) == null) screen("toast: device not found $devId") else screen("panel device $devId")
            }

            override fun goPanelWithCheckAndTip(activity: Activity, groupId: Long, isGroup: Boolean) {
                if (Cloud.group(groupId) == null) screen("toast: group not found $groupId") else screen("panel group $groupId")
            }
        })
        registry.registerService(AbsOtaCallerService::class.java.name, object : AbsOtaCallerService() {
            /** A device supports an upgrade when the cloud holds a newer firmware for it ("upgradeVersion"). */
            override fun isSupportUpgrade(devId: String?): Boolean = Cloud.device(devId)?.getString("upgradeVersion") != null

            override fun goFirmwareUpgrade(activity: Activity, devId: String) = screen("firmware upgrade $devId")
        })
        registry.registerService(IThingSceneBusinessService::class.java.name, object : IThingSceneBusinessService() {
            override fun addSceneBean(activity: Activity, homeId: Long, requestCode: Int) =
                sceneScreen(activity, requestCode, Intent().putExtra("target", "addScene").putExtra("homeId", homeId))

            override fun editSceneBean(activity: Activity, homeId: Long, scene: NormalScene, requestCode: Int) =
                sceneScreen(activity, requestCode, Intent().putExtra("target", "editScene").putExtra("homeId", homeId).putExtra("sceneId", scene.id))
        })
        UrlRouter.register("sceneCenter", SdkScreenActivity::class.java)
        PluginManager.registerService(IAppDpParserPlugin::class.java, DpParsers)
        PluginManager.registerService(IThingDevicePlugin::class.java, object : IThingDevicePlugin {
            override fun getThingSmartDeviceInstance() = IThingDevicePlugin.SmartDevice { devId -> Cloud.device(devId)?.let(Beans::device) }
        })
        registry.registerService(StatService::class.java.name, object : StatService() {
            override fun event(eventId: String) { Log.i("Stat", eventId) }
        })
        // the web container: opens the page of the bundle's "Uri"
        UrlRouter.register("thingweb", object : ModuleApp() {
            override fun route(context: Context, target: String, bundle: Bundle, requestCode: Int) = screen("web ${bundle.getString("Uri")}")
        })
        // the map bundle's module, as its module table declares it
        val map = com.calverex.smart.map.generalmap.MapModuleApp()
        for (target in listOf("map_location_setting", "family_location_setting", "thing_map_tool_cmp")) UrlRouter.register(target, map)
        LoginServices.register()
    }
}
