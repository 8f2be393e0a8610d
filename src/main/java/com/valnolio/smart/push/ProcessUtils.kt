/*
 * Tells whether code runs in the app's main process by comparing the current process name with the
 * package name.
 */
package com.valnolio.smart.push

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process

/**
 * Process helpers: the main process is the one named after the package.
 */
object ProcessUtils {
    fun getCurrentProcessName(context: Context): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Looks up this pid among the running processes and falls back to
        // Application.getProcessName when the list is null or has no match.
        return manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
            ?: Application.getProcessName()
    }

    fun isMainProcess(context: Context): Boolean = context.packageName == getCurrentProcessName(context)
}
