// Stand-in for the vendor bundle-SDK loader: it starts the bundle SDK descriptors registered with it.
package com.calverex.smart.optimus.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ThingOptimusSdk {
    public static final List<AbstractOptimusManager> managers = new ArrayList<>();

    public static void init(Context context) {
        for (AbstractOptimusManager manager : managers) {
            manager.init(context);
        }
    }
}
