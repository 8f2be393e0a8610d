/*
 * Saves crash text into timestamped files under a crashLog folder in the app's private files
 * directory, and lists those files. Each save function creates the folder if it is missing, names
 * the file as the prefix plus the current millis plus ".txt", and starts ReportCrashLogService in
 * a finally block, so the service starts even when the write fails. getCrashLogs returns the
 * absolute paths of every entry in that folder.
 */
package com.calverex.smart.crashcaught.report.util

import android.content.Context
import android.content.Intent
import com.calverex.smart.crashcaught.report.ReportCrashLogService
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter

const val CRASH_LOG_DIR = "crashLog"

const val CRASH_FILE = "crashLog_"

const val NATIVE_CRASH_FILE = "nativeCrashLog_"

fun saveCrashLog(context: Context, crash: String, logName: String) {
    try {
        val dir = File(context.filesDir, CRASH_LOG_DIR)
        if (!dir.exists()) {
            // The result of mkdir is ignored; if it fails, the write below throws and is caught.
            dir.mkdir()
        }
        // Two saves with the same prefix in the same millisecond open the same file, and
        // FileOutputStream replaces its contents.
        val crashFile = File(dir, "${logName}${System.currentTimeMillis()}.txt")
        OutputStreamWriter(FileOutputStream(crashFile)).use { it.write(crash) }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        context.startService(Intent(context, ReportCrashLogService::class.java))
    }
}

fun saveAndReportCrash(context: Context, crashMap: Map<String, Any>?, logName: String) {
    try {
        val dir = File(context.filesDir, CRASH_LOG_DIR)
        if (!dir.exists()) {
            dir.mkdir()
        }
        // For a map of "a" to listOf(1, 2) and "b" to 3, this gives "a: 1, 2\nb: 3"; a null map
        // gives null.
        val crash = crashMap?.entries?.joinToString("\n") { entry ->
            val value = if (entry.value is List<*>) {
                (entry.value as List<*>).joinToString(", ")
            } else {
                entry.value.toString()
            }
            "${entry.key}: $value"
        }
        val crashFile = File(dir, "${logName}${System.currentTimeMillis()}.txt")
        // A null map writes no file, but the finally block still starts the service.
        crash?.let {
            crashFile.writeText(it)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        context.startService(Intent(context, ReportCrashLogService::class.java))
    }
}

fun getCrashLogs(context: Context): ArrayList<String> {
    val dir = File(context.filesDir, CRASH_LOG_DIR)
    val crashFilePathList = ArrayList<String>()
    if (dir.exists()) {
        // listFiles returns null when the folder cannot be read; the list then stays empty.
        dir.listFiles()?.forEach { file ->
            crashFilePathList.add(file.absolutePath)
        }
    }
    return crashFilePathList
}
