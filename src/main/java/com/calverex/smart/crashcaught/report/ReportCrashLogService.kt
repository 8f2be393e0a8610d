/*
 * Started service that posts every path getCrashLogs returns to the SDK's CRASH_LOG_API, sending
 * the file's name and full text. A file is deleted only in its success callback, so logs that fail
 * to send stay on disk for the next start.
 */
package com.calverex.smart.crashcaught.report

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.crashcaught.report.util.getCrashLogs
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.ThingSmartRequest
import com.calverex.smart.sdk.api.IRequestCallback
import java.io.File

/**
 * Sends each saved crash log to the cloud and removes the ones the cloud took; the others wait for the next start.
 */
class ReportCrashLogService : Service() {
    /**
     * Returns null, so the service cannot be bound and only runs when started.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        for (path in getCrashLogs(this)) {
            val file = File(path)
            // The whole file is read into memory as text and posted under "content".
            val postData = mapOf("fileName" to file.name, "content" to file.readText())
            ThingHomeSdk.getRequestInstance().requestWithApiName(ThingSmartRequest.CRASH_LOG_API, "1.0", postData, object : IRequestCallback {
                override fun onSuccess(result: Any?) {
                    file.delete()
                }

                override fun onFailure(code: String?, msg: String?) {
                    // A failed upload keeps its file, so it is sent again on a later start.
                    L.e("ReportCrashLogService", "${file.name} not sent: $code $msg")
                }
            })
        }
        // The service stops right after the requests are issued, not after their answers arrive.
        // stopSelf(startId) stops only if no newer start has come in since, and START_NOT_STICKY
        // keeps the system from recreating the service after a kill.
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
