// Stand-ins for the SDK's user plugins (who is logged in, logout listeners) and the login bundle's
// service (its screens are not rebuilt: each request is recorded): registered with the other SDK services.
package standin.cloud

import android.content.Context
import android.os.Bundle
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.user.api.IBaseUser
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.interior.api.IThingUserListenerPlugin

object LoginServices {
    fun register() {
        val user = ThingHomeSdk.getUserInstance()
        PluginManager.registerService(IBaseUser::class.java, object : IBaseUser {
            override fun isLogin() = user.isLogin

            override fun getUid() = user.localUid
        })
        PluginManager.registerService(IThingUserListenerPlugin::class.java, IThingUserListenerPlugin { user.logoutListeners.add(it) })
        MicroServiceManager.getInstance().registerService(AbsLoginEventService::class.java.name, object : AbsLoginEventService() {
            override fun onLogout(context: Context) = SdkServices.screen("login bundle: logged out")

            override fun goLogin(context: Context, bundle: Bundle?) = SdkServices.screen("login")
        })
    }
}
