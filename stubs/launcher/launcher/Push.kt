// The launcher's `push <vendor> <json>`: what a push vendor's SDK delivers to the app.
//   xiaomi {"command": "register", "arguments": [regId], "resultCode": 0}  a command result to the receiver
//   xiaomi {"mi_link": ...}                                               a notification click (the message's extras)
//   vivo {"skipContent": ...}                                             a notification click
//   huawei {"token": ...}                                                 a new token to the message service
//   huawei {"hw_link": ...}, oppo {"custom": ...}                         a notification click: the app's page opens with these extras
//   umeng {"title": ..., "text": ...}                                     a message, shown as a notification
package launcher

import android.content.Intent
import com.huawei.hms.push.HmsMessageService
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

fun push(rest: String) {
    val w = words(rest, 2)
    val message = (parseJson(w.getOrNull(1)) as? Map<*, *> ?: emptyMap<String, Any>()).entries.associate { it.key.toString() to it.value }
    val app = RuntimeEnvironment.getApplication()
    when (w[0]) {
        "xiaomi" -> if ("command" in message) PushMessageReceiver.deliver(app) {
            it.onCommandResult(app, MiPushCommandMessage().apply {
                command = message["command"] as String
                commandArguments = (message["arguments"] as List<*>?)?.map { a -> a.toString() }
                resultCode = (message["resultCode"] as Number? ?: 0).toLong()
            })
        } else PushMessageReceiver.deliver(app) {
            it.onNotificationMessageClicked(app, MiPushMessage().apply { extra = message.mapValues { e -> e.value.toString() } })
        }
        "umeng" -> PushAgent.getInstance(app).deliver(app, UMessage().apply { title = message["title"] as String?; text = message["text"] as String? })
        "vivo" -> OpenClientPushMessageReceiver.clicked(app, UPSNotificationMessage().apply { skipContent = message["skipContent"] as String? })
        "huawei", "oppo" -> if ("token" in message) {
            val name = app.packageManager.queryIntentServices(Intent(HmsMessageService.ACTION).setPackage(app.packageName), 0).single().serviceInfo.name
            @Suppress("UNCHECKED_CAST")
            val service = Robolectric.buildService(Class.forName(name) as Class<HmsMessageService>).create().get()
            // Only create() runs before onNewToken is called directly, so the service never gets
            // onStartCommand or onDestroy as a system-started one would, and each push builds a
            // new instance.
            service.onNewToken(message["token"] as String, null)
        } else {
            val page = Intent(app, cls("com.valnolio.smart.activity.PushSchemaActivity"))
            message.forEach { (k, v) -> page.putExtra(k, v.toString()) }
            val from = top()
            if (from != null) from.startActivity(page) else app.startActivity(page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        else -> error("push vendors: xiaomi, vivo, huawei, oppo, umeng")
    }
    follow()
    printScreen()
}
