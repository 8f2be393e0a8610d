// Stand-in for the vendor start-up pipeline runner: runs the tasks registered for a scenario type (none are registered here).
package com.calverex.smart.api.start;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PipeLineManager {
    /** The scenario types started, in order. */
    public static final List<String> started = new ArrayList<>();

    public static void startApplicationScenarioPipeLine(String scenarioType) {
        started.add(scenarioType);
        Log.i("PipeLineManager", "scenario " + scenarioType);
    }
}
