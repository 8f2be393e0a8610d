/*
 * Hands out wrappers that let an action run at most once per window of elapsed realtime, counted
 * from the last run that got through.
 */
package com.valnolio.smart.utils

import android.os.SystemClock

/**
 * Keeps the time of the last run under its name, so wrappers made on every call still share one
 * window.
 */
class ThrottleHelper(val name: String) {
    private var lastRun = 0L
    /**
     * Lets the first call pass even while elapsedRealtime is still below windowMs.
     */
    private var hasRun = false

    /**
     * Returns a wrapper that runs action only when windowMs has passed since the last run.
     */
    fun throttleFirst(windowMs: Long, action: (Unit) -> Unit): (Unit) -> Unit = { value ->
        val now = SystemClock.elapsedRealtime()
        if (!hasRun || now - lastRun >= windowMs) {
            hasRun = true
            lastRun = now
            action(value)
        }
    }
}
