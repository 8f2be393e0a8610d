/*
 * Checks the crash pipeline end to end: a map is saved as a crash log, reporting starts the upload
 * service, and the service sends the log to the stub cloud and then removes it. Robolectric only
 * records started services, so runStarted takes each recorded start from the shadow application
 * and drives it through create and startCommand. The second test shows two cases: an empty folder
 * still starts the service but sends nothing, and a log the cloud does not take stays on disk.
 */
package com.calverex.smart.crashcaught

import android.os.Build
import com.calverex.smart.crashcaught.report.ReportCrashLogService
import com.calverex.smart.crashcaught.report.util.CRASH_FILE
import com.calverex.smart.crashcaught.report.util.getCrashLogs
import com.calverex.smart.crashcaught.report.util.saveAndReportCrash
import com.calverex.smart.crashcaught.report.util.saveCrashLog
import com.valnolio.smart.DpinApplication
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.cloud.Cloud

@RunWith(RobolectricTestRunner::class)
class CrashLogTest {
    /**
     * The stub cloud is loaded as the instance is built. JUnit builds a new instance for every
     * test, so each test starts from the same sample state.
     */
    private val app = DpinApplication.instance!!.also { Cloud.load("stubs/cloud.json") }

    /** Runs each service the app started, as Android would; the names of those started. */
    private fun runStarted() = generateSequence { shadowOf(app).nextStartedService }.map {
        // The Intent that was recorded is passed through, so the service sees the same extras it
        // was started with; flags are 0 and the start id is 1.
        Robolectric.buildService(ReportCrashLogService::class.java, it).create().startCommand(0, 1)
        // Only the simple class name is kept, so tests can compare against names such as
        // ReportCrashLogService.
        it.component!!.className.substringAfterLast('.')
    }.toList()

    @Test
    fun crashWithDeviceAndAppDetailsIsSavedThenSentAndRemoved() {
        saveAndReportCrash(app, mapOf("model" to Build.MODEL, "app" to app.packageName, "stack" to listOf("a", "b")), CRASH_FILE)
        val log = File(getCrashLogs(app).single())
        // Each map entry becomes one "key: value" line, and list values are joined with ", ".
        assertEquals("model: ${Build.MODEL}\napp: com.valnolio.smart\nstack: a, b", log.readText())
        assertEquals(listOf("ReportCrashLogService"), runStarted())
        assertEquals(log.name, Cloud.list(Cloud.state, "crashLogs").getJSONObject(0)["fileName"])
        assertEquals(listOf<String>(), getCrashLogs(app))
    }

    @Test
    fun emptyFolderSendsNothingAndRejectedLogsStay() {
        // A null map writes no file, but the service is still started below.
        saveAndReportCrash(app, null, CRASH_FILE)
        assertEquals(listOf<String>(), getCrashLogs(app))
        assertEquals(listOf("ReportCrashLogService"), runStarted())
        assertEquals(0, Cloud.requests.size)
        // An empty log is written; after the run it is still on disk and the cloud lists nothing.
        saveCrashLog(app, "", CRASH_FILE)
        runStarted()
        assertEquals(1, getCrashLogs(app).size)
        assertEquals(0, Cloud.list(Cloud.state, "crashLogs").size)
    }
}
