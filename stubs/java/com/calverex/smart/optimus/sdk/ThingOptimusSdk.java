// Stand-in for the vendor bundle-SDK loader: it finds the bundle SDK descriptors (classes annotated
// @ThingOptimusService, listed at build time in META-INF/thing-optimus-services) and starts them.
package com.calverex.smart.optimus.sdk;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ThingOptimusSdk {
    public static final List<AbstractOptimusManager> managers = new ArrayList<>();
    private static boolean found;

    public static void init(Context context) {
        for (AbstractOptimusManager manager : managers()) {
            manager.init(context);
        }
    }

    /** The registered descriptors, read from the build's index on first use. */
    public static synchronized List<AbstractOptimusManager> managers() {
        if (!found) {
            found = true;
            InputStream index = ThingOptimusSdk.class.getClassLoader().getResourceAsStream("META-INF/thing-optimus-services");
            if (index != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(index))) {
                    for (String name; (name = reader.readLine()) != null; ) {
                        Class<?> c = Class.forName(name.trim());
                        if (c.isAnnotationPresent(ThingOptimusService.class)) {
                            managers.add((AbstractOptimusManager) c.getDeclaredConstructor().newInstance());
                        }
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("bundle SDK index", e);
                }
            }
        }
        return managers;
    }
}
