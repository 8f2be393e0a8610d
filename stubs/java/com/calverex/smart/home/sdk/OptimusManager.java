// Stand-in for the home SDK's bundle-version reader: the newest version among the bundle SDK descriptors.
package com.calverex.smart.home.sdk;

import com.calverex.smart.optimus.sdk.AbstractOptimusManager;
import com.calverex.smart.optimus.sdk.ThingOptimusSdk;

public class OptimusManager {
    public String version() {
        String newest = null;
        for (AbstractOptimusManager manager : ThingOptimusSdk.managers()) {
            if (newest == null || compare(manager.version(), newest) > 0) newest = manager.version();
        }
        return newest;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }
}
